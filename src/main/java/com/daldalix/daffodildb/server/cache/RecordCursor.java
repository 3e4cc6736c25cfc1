/*
 * Declares chainable record cursors. link attaches a next cursor, and getParent and
 * getChild(operator) move through the chain. The apply methods run against a PageAccess page
 * inside a TransactionContext. bindPage ties a cursor to a page, and the fetch methods read all,
 * one or chosen columns of the record a PageKey names.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.common.exception.DatabaseException;

/**
 * With no access modifier, only code in com.daldalix.daffodildb.server.cache can name this type.
 */
interface RecordCursor {
	public void link(RecordCursor next);
	RecordCursor getParent();

	RecordCursor getChild(int operator);
	Object applyOperation(TransactionContext tx, PageAccess old,Object li) throws DatabaseException;
	Object applyWithValue(TransactionContext tx, PageAccess old,
					 Object li,Object attributesBytes) throws DatabaseException;
	Object applyTo(TransactionContext tx, PageAccess old, Object li)throws DatabaseException;

	int getCount()throws DatabaseException;

	ResultInfo getContext() throws DatabaseException;

	IndexMetadata getSchema() throws DatabaseException;

	void bindPage(PageAccess cluster, Object back) throws DatabaseException;

	void reset() throws DatabaseException;
	public DataValue[] fetchColumns(PageKey pageKey, PageAccess cluster) throws
		DatabaseException;
	public DataValue fetchColumn(PageKey pageKey, PageAccess cluster, int columnIndex) throws
		DatabaseException;
	public DataValue []fetchColumnsAt(PageKey pageKey, PageAccess cluster, int []columnsIndices) throws DatabaseException;
}
