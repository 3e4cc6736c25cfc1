package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.interfaces.DbSession;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * One store made of two: the primary holds the tables, the secondary the entries of the views
 * (IndexView) opened over them. Its table handle is the primary store.
 */
public class CompositeStore implements DataStore {

  private DbSession primary;
  private DbSession secondary;

  public CompositeStore(DbSession primary, DbSession secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  public Object getTableHandle() {
    return primary;
  }

  /**
   * Called when the view over identifier is collected, to forget its secondary index. Nothing in
   * this store registers the secondary indexes of views, so there is nothing to forget here.
   */
  public void remove(QualifiedIdentifier identifier, IndexInfo secondaryIndex) throws
      DatabaseException {
  }
}
