package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.interfaces.DbSession;
import com.daldalix.common.exception.DatabaseException;

/**
 * An open data file (TableStore) as a StoreManager hands it out, one side of a CompositeStore. The
 * record sets over its tables write in one transaction, which flushChanges commits to the file.
 */
public class StoreSession implements DataStore, DbSession {

  private TableStore store;
  private TransactionContext transaction;

  public StoreSession(TableStore store) {
    this.store = store;
  }

  public TableStore getTableStore() {
    return store;
  }

  public synchronized TransactionContext getTransaction() throws DatabaseException {
    if (transaction == null)
      transaction = store.newRow();
    return transaction;
  }

  public synchronized void flushChanges() throws DatabaseException {
    if (transaction != null)
      transaction.commit();
  }

  /** Closes the file; what was not flushed is lost. */
  public void close() throws DatabaseException {
    store.close();
  }
}
