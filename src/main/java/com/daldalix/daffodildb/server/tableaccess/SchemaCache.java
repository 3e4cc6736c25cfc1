/*
 * Contract for looking up the per-schema TableCache by name and for discarding it.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.common.exception.DatabaseException;

public interface SchemaCache{
	public TableCache getSchema(String schemaName)throws DatabaseException;
	public void removeSchema(String schemaName)throws DatabaseException;
}
