package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.query.condition.Query;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Date;

/*
	RowRetriever
	=>executeQuery(Query, DatabaseSession2) :RowIterator
	=>insert(int[] columns, Object[] record) :Parameters
	=>update(RowIterator, int[] columns, Object[] values) :Parameters
	=>delete(RowIterator) :Parameters
	=>executeUpdate(Query, IndexInfo) :RowIterator
 */

public interface RowRetriever {
	/**
	 * RowIterator is written out in full because this file does not import it.
	 */
	public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator executeQuery(Query query,DatabaseSession2 store)
	throws DatabaseException;
	public Parameters insert(int[] columnsToBeInserted,Object[] record)
	throws DatabaseException;
	public Parameters update( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator primaryKeyRowIterator, int[] columns, Object[]
		values) throws DatabaseException;
	public Parameters delete( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator inputRows )throws DatabaseException;
	public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator executeUpdate(Query query,IndexInfo iinfo)throws DatabaseException;

	/**
	 * The dated variants take a java.sql.Date. deleteVersion takes no columns or values, unlike
	 * updateVersion.
	 */
	public Parameters deleteVersion(com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator primaryKeyRowIterator,Date cmpDate)throws DatabaseException;
	public Parameters updateVersion( com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator primaryKeyRowIterator, int[] columns, Object[]
		values, Date cmpDate ) throws DatabaseException ;
	public Parameters insertVersion(int[] columnsToBeInserted ,Object[] record,Date valueDate)throws DatabaseException;
	public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator prepareQuery(Query query,DatabaseSession2 store)
		throws DatabaseException;
	/**
	 * These have no modifier but are still public, since every interface method is. They take the
	 * same arguments as insert, update and delete.
	 */
	Parameters insertForTrigger(int[] columnIndex, Object[] columnValues) throws
			DatabaseException;
	Parameters updateForTrigger(com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator inputRows,
									 int[] columnIndex,
									 Object[] columnValues) throws DatabaseException;
	Parameters deleteForTrigger(com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator inputRows) throws
			DatabaseException;

}
