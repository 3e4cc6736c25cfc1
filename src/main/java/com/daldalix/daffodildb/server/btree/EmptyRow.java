package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.common.exception.DatabaseException;

/**
 * Row that holds no data: getKey and getValue always return null, and setEntry ignores its
 * arguments, so nothing written to it can be read back.
 */
public class EmptyRow
    implements Row {
  public EmptyRow() {}

  public Object getKey() throws DatabaseException {
    return null;
  }

  public Object getValue() throws DatabaseException {
    return null;
  }

  public void setEntry(Object value, int index) throws DatabaseException {}
}
