/*
 * Declares three statement entry points, and each returns a RowIterator and takes an Index. Select
 * and insert share one parameter list: the index, parsed query, data store session, table name and
 * execution options.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.query.condition.Query;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

public interface StatementExecutor {
	public RowIterator executeSelect1(Index index,Query parsedQuery,DatabaseSession2 dataStore,QualifiedIdentifier tableName,ExecutionOptions executionOptions)throws DatabaseException;
	public RowIterator executeInsert(Index index,Query parsedQuery,DatabaseSession2 dataStore,QualifiedIdentifier tableName,ExecutionOptions executionOptions) throws DatabaseException;
	/**
	 * executeUpdate puts the table name before the query and takes an IndexInfo in place of the
	 * session and options.
	 */
	public RowIterator executeUpdate(Index index,QualifiedIdentifier tableName, Query parsedQuery,IndexInfo iinfo) throws DatabaseException;
}
