/*
 * Write operations a table accessor offers: plain inserts, trigger-only inserts and inserts into
 * an already existing row, plus updates, deletes, and versioned variants that take a
 * java.sql.Date. TableAccessor carries them out against the row retriever and indexes, and
 * UnsupportedTableAccessor serves view entries. Each returns an Object, which TableAccessor fills
 * with the Parameters produced by the write.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Date;

public interface TableOperations{
	public Object insert3(int[] ind, Object[] obj,SessionContext session)throws DatabaseException;
	/**
	 * In TableAccessor, passing false writes and records the row but runs no event callbacks and
	 * makes no index entries.
	 */
	public Object insertRecord(int[] ind, Object[] obj,SessionContext session,boolean updateIndices)throws DatabaseException;
	public Object update(RowIterator iterator, int[] ind,Object[] obj,SessionContext session)throws DatabaseException;
	public Object delete(RowIterator iterator,SessionContext session)throws DatabaseException;
	public Object updateVersion2(RowIterator iterator, int[] ind,Object[] obj,SessionContext session,Date time)throws DatabaseException;
	public Object deleteVersion2(RowIterator iterator,Date time,SessionContext session)throws DatabaseException;
	public Object insertVersion2(int[] ind, Object[] obj,SessionContext session,boolean updateIndices,Date fromTime)throws DatabaseException;
	public Object insertForAlreadyInsertedRecord2(RowIterator iterator, int[] ind,Object[] obj,SessionContext session,boolean updateIndices)throws DatabaseException;
	public Object insertWithTriggersOnly2(int[] ind, Object[] obj,SessionContext session)throws DatabaseException;
}
