/*
 * Describes a row source that hands out its field accessor, column metadata, extended metadata,
 * cursor and snapshot, and reads row or column values by index. It changes rows through findRow,
 * updateRow, insertAt and deleteRow, alongside open, clear and commit. It also extends
 * SessionInfo, ConnectionInfo and ConditionFilter, so one implementation carries those contracts
 * too. Every method declares DatabaseException.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.contract.ConnectionInfo;
import com.daldalix.daffodildb.server.contract.SessionInfo;
import com.daldalix.daffodildb.server.trigger.ConditionFilter;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetaData;

public interface MetaDataIterator extends SessionInfo, ConnectionInfo, ConditionFilter {
  public FieldAccessor getFieldAccessor() throws DatabaseException;
	
    public ColumnMetaData getColumnMetaData() throws DatabaseException;
		
    public Object getCursor() throws DatabaseException;
    public Object getSnapshot() throws DatabaseException;
    public Object[] getRowValues(int index) throws DatabaseException;

    public Object[] getColumnValues(int index) throws DatabaseException;
    public int getColumnCount(int columnIndex) throws DatabaseException;

    void setTableName(Object LabelSource) throws DatabaseException;
    Column[] getIndexDetails() throws DatabaseException;

    public int getRowCount() throws DatabaseException;
    /**
     * Rows are matched by an array of column indexes and an array of values; nothing in the
     * signature ties their lengths together, so callers and implementations must agree on it.
     */
    public Object findRow(int [] indexes,Object [] values) throws DatabaseException;
    public Object updateRow(Object ci,int [] indexes,Object [] values,Object epValues) throws DatabaseException;
    public void deleteRow(Object ci) throws DatabaseException;
    public void open() throws DatabaseException;
    public void clear() throws DatabaseException;
    /**
     * Builds a Row from a ConditionExpression and an ExecutionContext, linking this source to the
     * rowdata Row interface.
     */
    public Row createExecutable(ConditionExpression condition,ExecutionContext ef) throws DatabaseException;
    public void commit() throws DatabaseException;
    public Object insertAt(Object ci,int index,Object [] valuesToUpdate) throws DatabaseException  ;
    public Object toInternal(Object externalValue) throws DatabaseException;
    public Object getFieldValue(ColumnReference columnReference) throws DatabaseException ;
    public void seek(int position) throws DatabaseException;
  public ExtendedColumnMetaData getMetaData() throws DatabaseException;
}
