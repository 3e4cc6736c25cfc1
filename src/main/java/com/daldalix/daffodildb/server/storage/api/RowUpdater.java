package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * Row writes of a cursor inside a transaction. removeRow and replaceRow find the row by its key
 * columns; updateColumns and removeCurrent work on the row the cursor is on.
 */
public interface RowUpdater {

  void removeRow(TransactionContext transactionContext, Object row) throws DatabaseException;

  void replaceRow(TransactionContext transactionContext, Object row) throws DatabaseException;

  void updateColumns(TransactionContext transactionContext, int[] indices, Object[] values)
      throws DatabaseException;

  void removeCurrent(TransactionContext transactionContext) throws DatabaseException;
}
