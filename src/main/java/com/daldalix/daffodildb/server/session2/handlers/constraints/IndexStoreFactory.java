package com.daldalix.daffodildb.server.session2.handlers.constraints;

import com.daldalix.common.exception.DatabaseException;

/**
 * Gives the index handlers of the tables of a schema.
 */
public interface IndexStoreFactory {
  SchemaIndexStore getSchemaStore(String schema) throws DatabaseException;
}
