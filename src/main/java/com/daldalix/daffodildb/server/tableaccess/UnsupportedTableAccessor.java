/*
 * Table accessor used for views: it writes no rows and touches no indexes. insert3, update and
 * delete only run the table event handler's matching before and after callbacks, so handlers
 * attached to the view still see the operation, and each returns null.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEventHandler;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;

public class UnsupportedTableAccessor implements TableOperations{
	/**
	 * Event handler taken from the schema's handlers for this view; it is the only collaborator
	 * the accessor calls.
	 */
	private TableEventHandler rowLocker;
	
	private QualifiedIdentifier tableName;
	public UnsupportedTableAccessor(TableEventHandler rowLocker,QualifiedIdentifier tableName){
		this.rowLocker=rowLocker;
		this.tableName=tableName;
	}
	/**
	 * No row is written and the values are ignored; only beforeInsert and then afterInsert are
	 * called.
	 */
	public Object insert3(int[] ind, Object[] obj,SessionContext session)throws DatabaseException{
			rowLocker.beforeInsert(session);
			rowLocker.afterInsert(session);
			return null;
	}
	
	/**
	 * Leaves the session's current parameters in place rather than replacing them with new row
	 * data, then runs beforeUpdate and afterUpdate with the given column indexes; the iterator and
	 * values are not read.
	 */
	public Object update(RowIterator iterator, int[] ind,Object[] obj,SessionContext session)throws DatabaseException{
		session.setParameters(session.getParameters());
		rowLocker.beforeUpdate(ind,session);
		rowLocker.afterUpdate(ind,session);
		return null;
	}
	
	/**
	 * Runs beforeDelete and afterDelete without reading the iterator.
	 */
	public Object delete(RowIterator iterator,SessionContext session)throws DatabaseException{
		rowLocker.beforeDelete(session);
		rowLocker.afterDelete(session);
		return null;
	}
	public Object insertRecord(int[] ind, Object[] obj,SessionContext session,boolean updateIndices)throws DatabaseException{
		throw new UnsupportedOperationException("Method insert() not yet implemented.");
	}
	
	
	public Object updateVersion2(RowIterator iterator, int[] ind,Object[] obj,SessionContext session,Date time)throws DatabaseException{
		throw new UnsupportedOperationException("Method updateVersion() not yet implemented.");
	}
	public Object deleteVersion2(RowIterator iterator,Date time,SessionContext session)throws DatabaseException{
		throw new UnsupportedOperationException("Method deleteVersion() not yet implemented.");
	}
	public Object deleteVersion3(RowIterator iterator,Date time)throws DatabaseException{
		throw new UnsupportedOperationException("Method deleteVersion() not yet implemented.");
	}
	public Object insertVersion2(int[] ind, Object[] obj,SessionContext session,boolean updateIndices,Date fromTime)throws DatabaseException{
		throw new UnsupportedOperationException("Method insertVersion() not yet implemented.");
	}
	public Object insertForAlreadyInsertedRecord2(RowIterator iterator, int[] ind,Object[] obj,SessionContext session,boolean updateIndices)throws DatabaseException{
		throw new UnsupportedOperationException("Method insertForAlreadyInsertedRecord() not yet implemented.");
	}
	public Object insertWithTriggersOnly2(int[] ind, Object[] obj,SessionContext session)throws DatabaseException{
		throw new UnsupportedOperationException("Method insertWithTriggersOnly() not yet implemented.");
	}
	
}
