package com.daldalix.daffodildb.server.session.transaction;

import com.daldalix.daffodildb.server.datadictionarysystem.TableDescriptor;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The database a SystemIndexCreator works on: a transaction, and the making of one system index.
 */
public interface DbSession {
  TransactionContext getTransactionContext() throws DatabaseException;

  void createSystemIndex(QualifiedIdentifier table, String indexName, TableDescriptor descriptor,
                         TransactionContext context) throws DatabaseException;
}
