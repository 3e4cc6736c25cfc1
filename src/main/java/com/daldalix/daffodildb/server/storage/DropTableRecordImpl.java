package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.server.storage.api.DropTableRecord;
import com.daldalix.common.exception.DatabaseException;

/**
 * The drop record of an IndexView: the table counts as dropped once the view is closed.
 */
public class DropTableRecordImpl implements DropTableRecord {

  private IndexView view;

  public DropTableRecordImpl(IndexView view) {
    this.view = view;
  }

  public boolean isDropped() throws DatabaseException {
    return view.isClosed();
  }
}
