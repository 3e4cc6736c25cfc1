/*
 * Resolves column references to values while a statement runs, and collects assigned values per
 * column. getValue tries sources in a fixed order: variable operands go to the variable source,
 * and references without a column name object evaluate themselves against this object. Otherwise
 * it tries the change set handler, then the table record's row set, then the current row through
 * the row reader. assignValues routes values into column value sets kept by the change set
 * handler. The setters must run first, since the handler and the table record map are dereferenced
 * when used.
 */
package com.daldalix.daffodildb.server.variable;

import com.daldalix.common.collections.ValueConverter;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.expression.VariableOperand;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnType;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.predicate3.NamedOperand;
import com.daldalix.daffodildb.server.rowdata.ColumnValueSet;
import com.daldalix.daffodildb.server.rowdata.TableChangeSet;
import com.daldalix.daffodildb.server.rowdata.RowReader;
import com.daldalix.daffodildb.server.sql.execution.change.RowIterator;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

import java.util.Arrays;
import java.util.HashMap;

public class VariableValueOperation extends DefaultOptions implements
	Operation
{
    /**
     * Each row holds three cells: the reference, its value and the type Integer; addMapping builds
     * it and grows it.
     */
    Object systemReferenceMapping[][];
    /**
     * Keyed by ColumnName; the values are cast to TableRecord when read.
     */
    HashMap tableRecordMapping;
    TableChangeSet columnMappingHandler;
    /**
     * When true, assignValues creates a column value set even if no table record exists for the
     * column.
     */
    private boolean flag = false;
    private Row variableSource;
    private Object row;
    private RowReader rowReader;
    private boolean checkingOfValuesIgnored;

    public VariableValueOperation()
    {

    }

    /**
     * The first call builds the table from scratch; later calls append. values must have at least
     * operand.length entries. For example, two operands and then three give five rows.
     */
    public void addMapping(ColumnReference[] operand, Object[] values, Integer type) throws
	    DatabaseException
    {
	if (systemReferenceMapping == null)
	{
	    int size = operand.length;
	    systemReferenceMapping = new Object[size][3];
	    for (int i = 0; i < size; i++)
	    {
		systemReferenceMapping[i][0] = operand[i];
		systemReferenceMapping[i][1] = values[i];
		systemReferenceMapping[i][2] = type;
	    }
	    return;
	}
	appendMapping(operand, values, type);
    }

    /**
     * A reference whose column has neither a value set, a table record nor the flag is skipped
     * without error. Values added before a DSE1272 failure stay in their sets.
     */
    public void assignValues(ColumnReference[] references, Object[] values, int sourceType) throws
	    DatabaseException
    {
	int referenceCount = references.length;
	if (referenceCount != values.length)
	{
	    throw new DatabaseException("DSENEW", null);
	}
	ColumnValueSet columnValueSet=null;
	ColumnName columnName=null;
	ColumnReference columnReference=null;
	for (int i = 0; i < referenceCount; i++)
	{
	    columnReference = references[i];
	    columnName = ((ColumnDescriptor)columnReference).getAssignmentColumnName();
	    if (columnName == null)
	    {
		throw new DatabaseException("DSE1272", null);
	    }
	    // An existing set for the column takes the value, so repeated assignments to one column
	    // accumulate there.
	    columnValueSet = columnMappingHandler.getColumnMapping(columnName);
	    if (columnValueSet != null)
	    {
		columnValueSet.addValue((ColumnDescriptor)references[i], values[i]);
		continue;
	    }
	    else if (((TableRecord)tableRecordMapping.get(columnName)) != null ||
		     flag)
	    {
		columnValueSet = new ColumnValueSet( (ColumnDescriptor)references[i], values[i]);
		columnMappingHandler.addColumnMapping(columnValueSet);
	    }
	}
    }

    /**
     * System.arraycopy copies the references to the old row arrays, so the grown table shares them
     * with the previous one. The new rows fill from the old length onward.
     */
    private void appendMapping(ColumnReference[] operand, Object[] values, Integer type) throws
	    DatabaseException
    {
	int newReferencesLength = operand.length;
	int alreadyReferencesLength = systemReferenceMapping.length;
	int totalLength = newReferencesLength + alreadyReferencesLength;
	Object temp[][] = new Object[totalLength][3];
	System.arraycopy(systemReferenceMapping, 0, temp, 0,
			 alreadyReferencesLength);
	for (int index = alreadyReferencesLength, j = 0;
		 index < totalLength && j < newReferencesLength; index++, j++)
	{
	    temp[index][0] = operand[j];
	    temp[index][1] = values[j];
	    temp[index][2] = type;
	}
	systemReferenceMapping = temp;
    }

    /**
     * The value cell stays null and the type cell is 1. A null array leaves mapping unset.
     */
    public VariableValueOperation(ColumnReference[] references)
    {
	if (references != null)
	{
	    int size = references.length;
	    mapping = new Object[size][3];
	    for (int i = 0; i < size; i++)
	    {
		mapping[i][0] = references[i];
		mapping[i][2] = new Integer(1);
	    }
	}
    }

    /**
     * Evaluates each operand and returns the values as an Object[].
     */

    public Object getValues(ColumnReference[] operands) throws DatabaseException
    {
	Object values[] = new Object[operands.length];
	for (int i = 0; i < operands.length; i++)
	{
	    values[i] = getValue(operands[i]);
	}
	return values;
    }

    /**
     * A null from one source falls through to the next source, so a column stored as null in the
     * row set is still looked up in the current row. If every source misses, the result is null.
     */
    public Object getValue(ColumnReference operand) throws DatabaseException
    {
    	if(operand instanceof VariableOperand) {
    	    return variableSource.getValue(operand);
    	} 
    	String columnName=operand.getColumnName();
    	ColumnName columnNameObject=((ColumnDescriptor)operand).getColumnNameObject();
    	if(columnNameObject==null){
    	    return ((ColumnDescriptor)operand).evaluate(this);
        }
    	// Initialization runs before the handler lookup because the lookup uses this column name
    	// object.
    	columnNameObject.initialize();
		int index=0;
        // changed column values first, then the table record, then the current row
        if(columnMappingHandler!=null&&(index=columnMappingHandler.getColumnIndex(columnNameObject,columnName))!=-1) {
            return columnMappingHandler.getValue(columnNameObject,index);
    	}
        Object object ;
    	TableRecord record;
    	// Only columns with a table record reach the row set and row lookups. Other columns return
    	// null.
    	if(tableRecordMapping.containsKey(columnNameObject)) {
        	record=(TableRecord) tableRecordMapping.get(columnNameObject);
        	RowSet recordSet;
            if((recordSet=record.getRowSet())!=null)
            if((object=recordSet.getValue(columnName))!=null)
                return object;
            // A non-null row needs a row reader that was set with it through setRowSource.
            if(row!=null&&(object=rowReader.getValueByName(columnNameObject.getTableName(),columnName,row))!=null)
                return object;
    	}
    	return null;
    }

    public void setIterator(RowIterator iter) throws DatabaseException
    {
	this.iterator = iter;
    }

    /**
     * Prints the current stack trace only and assigns nothing.
     */
    public void traceAssign(ColumnReference[] corref, Object[] value, int num) throws DatabaseException
    {
	Thread.dumpStack();
    }

    public void acceptOperation(Operation operation) throws DatabaseException
    {
    }

    public ColumnReference[] getOperands() throws DatabaseException
    {
	throw new UnsupportedOperationException(" This method has no validity is our case ");
    }

    /**
     * Returns the value cell of each mapping row in order, or null when no mapping exists.
     */
    public Object[] getValueArray() throws DatabaseException
    {
	if (mapping == null)
	{
	    return null;
	}
	int size = mapping.length;
	Object result[] = new Object[size];
	for (int i = 0; i < size; i++)
	{
	    result[i] = mapping[i][1];
	}
	return result;
    }

    /**
     * Appends each mapping row as a bracketed list after the fixed prefix.
     */
    public String toString()
    {
	String reference = "VARIABLEVALUEOPERATION";
	if (mapping != null)
	{
	    for (int i = 0; i < mapping.length; i++)
	    {
		reference = reference + "[" + Arrays.asList(mapping[i]) + "]";
	    }
	}
	return reference;
    }

    /**
     * The name match ignores case and checks mapping before systemReferenceMapping. When mapping
     * is null the result is false, even if systemReferenceMapping has rows.
     */
    public boolean hasColumn(String column) throws DatabaseException
    {
	if (mapping != null)
	{
	    return matchesName(column, mapping) ? true : systemReferenceMapping == null ? false : matchesName(column, systemReferenceMapping);
	}
	return false;
    }

    /**
     * The reference cell of each row must be a NamedOperand, or the cast fails.
     */
    private boolean matchesName(String column, Object[][] mapping) throws
	    DatabaseException
    {
	for (Object[] mappingObject : mapping)
	{
	    if (((NamedOperand) mappingObject[0]).getName().equalsIgnoreCase(column))
	    {
		return true;
	    }
	}
	return false;
    }

    /**
     * Flushes every value set of the handler, and the handler must already be set.
     */
    public void resetColumns() throws DatabaseException
    {
	ColumnValueSet[] columnValueSet = columnMappingHandler.getColumnMappings();
	for (ColumnValueSet columnMapping : columnValueSet)
	{
	    columnMapping.flush();
	}
    }

    public void checkMappings() throws DatabaseException
    {
	if (mapping != null)
	{
	    int size = mapping.length;
	    for (int i = 0; i < size; i++)
	    {
	    }
	}
	if (systemReferenceMapping != null)
	{

	    int size = systemReferenceMapping.length;
	    for (int i = 0; i < size; i++)
	    {
	    }
	}
    }

    /**
     * Copies only the reference and value cells, leaving out the type cell. The result is null
     * when there is no mapping.
     */
    public Object[][] getMappingPairs() throws DatabaseException
    {
	if (mapping != null)
	{
	    int size = mapping.length;
	    Object[][] result = new Object[size][2];
	    for (int i = 0; i < size; i++)
	    {
		result[i][0] = mapping[i][0];
		result[i][1] = mapping[i][1];
	    }
	    return result;
	}
	else
	    return null;
    }

    public void setColumnMappingHandler(TableChangeSet handler)
    {
	this.columnMappingHandler = handler;
    }

  public void setTableRecordMapping(HashMap tableRecordMapping) {
    this.tableRecordMapping=tableRecordMapping;
  }

    public void setFlag(boolean flag)
    {
	this.flag=flag;
    }

    public void setVariableSource(Row variableSource) {
	this.variableSource=variableSource;
    }

    /**
     * The row is passed to the reader together with a table name and a column name in getValue.
     */
    public void setRowSource(Object row,RowReader rowReader) {
        this.row=row;
        this.rowReader=rowReader;
    }

    /**
     * The value is converted to the column's data type and size before encoding, so the bytes
     * follow the column's declared type. An unresolved column passes null into the conversion.
     */
    public byte[] getBytes(ColumnReference ref) throws DatabaseException {
        Object obj=getValue(ref);
        ColumnType type=ref.getColumnType();
        obj=ValueConverter.convert(obj,type.getDataType(),
                                                      type.getSize());
        return ByteCodec.toBytes(obj,type.getDataType(),type.getSize());

    }
   
    /**
     * Only stored here and returned by isCheckingOfValuesIgnored.
     */
    public void setCheckingOfValuesIgnored(boolean ignored){
	checkingOfValuesIgnored = ignored;
    }

    public boolean isCheckingOfValuesIgnored() {
	return checkingOfValuesIgnored;
    }
}
