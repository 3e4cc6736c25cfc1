package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The index handlers of the tables of one schema.
 */
public interface SchemaIndexStore {
  IndexHandler getIndexHandler(QualifiedIdentifier table) throws DatabaseException;

  void removeIndexHandler(QualifiedIdentifier table) throws DatabaseException;
}
