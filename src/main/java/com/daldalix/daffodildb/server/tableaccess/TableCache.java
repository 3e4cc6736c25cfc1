/*
 * Looks up, by qualified name, the TableOperations that write rows of a table or a view, and drops
 * or removes a table.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * Per-schema source of table accessors; getViewTable serves views.
 */
public interface TableCache{
	public TableOperations getTable(QualifiedIdentifier tableName)throws DatabaseException;
	public void dropTable(QualifiedIdentifier tableName)throws DatabaseException;
	public TableOperations getViewTable(QualifiedIdentifier tableName)throws DatabaseException;
	public void removeTable(QualifiedIdentifier tableName)throws DatabaseException;
}
