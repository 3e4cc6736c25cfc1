/*
 * Holds one table's dictionary description in public fields: its names, parallel per-column arrays
 * of names, type codes and nullable flags, record counts, and cascading, temporary, row id and
 * dropped flags. The constructor stores the arrays as given and also builds comma-joined texts of
 * the names and flags. Those texts are not rebuilt when the setters or addRowIdColumn later
 * replace the arrays. Column descriptors are assembled on demand from the three arrays, matched by
 * index. The identifier getters build a fresh QualifiedIdentifier on each call.
 */
package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.SystemNames;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Table description
 */
public class TableDescriptor implements ColumnInfo{
  /**
   * getQualifiedIdentifier reads only the catalog and schema of this; the object part comes from
   * objectName.
   */
  public QualifiedIdentifier qualifiedIdentifier;
  public String bareName;
  public String objectName;
  /**
   * columnNames, columnTypes and nullableFlags are parallel, so index i in each describes the same
   * column, and getColumnDescriptors needs them to be at least as long as columnNames.
   */
  public String[] columnNames;
  public int columnTypes[];
  public boolean[] nullableFlags;
  public long recordCount;
  public int rootClusterSize;
  public int rootClusterRecordNumber;
  public int numberOfRecords;
  /**
   * Comma-joined copies built once in the constructor, e.g. names {"A","B"} give "A,B"; each stays
   * an empty string when its array was null.
   */
  public String columnNamesText;
  public String nullableFlagsText;
  public boolean cascading;
  /**
   * Set by addRowIdColumn or setRowIdAdded; it keeps addRowIdColumn from appending the row id
   * column a second time.
   */
  public boolean rowIdAdded;
  public boolean temporary;
  public boolean dropped=false;

  public TableDescriptor(QualifiedIdentifier qualifiedIdentifier,String bareName,String objectName,String[] columnNames,int columnTypes[],boolean[] nullableFlags,long recordCount, int rootClusterSize,int rootClusterRecordNumber,int numberOfRecords,boolean cascading,boolean temporary) {
    this.qualifiedIdentifier = qualifiedIdentifier;
    this.bareName = bareName;
    this.objectName = objectName;
    this.columnNames = columnNames;
    this.recordCount = recordCount;
    this.rootClusterSize = rootClusterSize;
    this.rootClusterRecordNumber = rootClusterRecordNumber;
    this.numberOfRecords = numberOfRecords;
    this.cascading=cascading;
    this.nullableFlags=nullableFlags;
    columnNamesText="";
    nullableFlagsText="";
    this.columnTypes = columnTypes;
    this.temporary = temporary;
    // A non-null array must have at least one element, because element 0 is appended before the
    // loop starts.
    if(columnNames!=null){
    StringBuffer sb=new StringBuffer(50);
    sb.append(columnNames[0]);
    for(int i=1;i<columnNames.length;i++){
      sb.append(',');
      sb.append(columnNames[i]);
    }
    columnNamesText=sb.toString();
    }
    if(nullableFlags!=null){
    StringBuffer sb=new StringBuffer(50);
    // StringBuffer.append(boolean) writes true or false, so flags {false,true} become
    // "false,true".
    sb.append(nullableFlags[0]);
    for(int i=1;i<nullableFlags.length;i++){
      sb.append(',');
      sb.append(nullableFlags[i]);
    }
    nullableFlagsText=sb.toString();
    }
  }
  
  public String[] getColumnNames() throws DatabaseException{
    return columnNames;
  }

  public boolean[] getNullableFlags() throws DatabaseException{
    return this.nullableFlags;
  }

  public int[] getColumnTypes() throws DatabaseException{
    return this.columnTypes;
  }

  public boolean isCascading() throws DatabaseException{
    return cascading;
  }

  public QualifiedIdentifier getBareIdentifier() throws DatabaseException{
    // Catalog and schema are left null, so only the bare name identifies the result.
    return new QualifiedIdentifier(null,null,bareName);
  }

  public QualifiedIdentifier getQualifiedIdentifier() throws DatabaseException{
    // Joins the stored identifier's catalog and schema with objectName, not with the stored
    // identifier's own name part.
    return new QualifiedIdentifier(qualifiedIdentifier.catalog, qualifiedIdentifier.schema, objectName);
  }

/**
 * Returns one row per column as {name, Boolean nullable, Integer type code, Integer position},
 * e.g. column 2 named X gives {X, its flag, its type, 2}. The loop runs over columnNames, so a
 * shorter flags or types array raises ArrayIndexOutOfBoundsException, which is rethrown unchanged.
 */
public Object[][] getColumnDescriptors() throws DatabaseException{
ArrayList descriptors=new ArrayList();
for(int i=0;i<columnNames.length;i++){
	Object descriptor[]=null;
	try{
	descriptor=new Object[]{columnNames[i],new Boolean(nullableFlags[i]),new Integer(columnTypes[i]),new Integer(i)};	
	}catch(ArrayIndexOutOfBoundsException e){
		throw e;
	}
	descriptors.add(descriptor);
}
return (Object[][])descriptors.toArray(new Object[0][]);
}

  public String getSimpleName() throws DatabaseException {
    return bareName;
  }

  public int getDefaultOffset() throws DatabaseException {
    return 0;
  }

  public long getRecordCount() throws DatabaseException {
    return recordCount;
  }

  public int getRootClusterSize2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getRootClusterSize() not yet implemented.");
  }

  public short getRootClusterRecordNumber2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getRootClusterRecordNumber() not yet implemented.");
  }

  public int getNumberOfRecords2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getNumberOfRecords() not yet implemented.");
  }

  /**
   * The int argument is widened to the long field.
   */
  public void setRecordCount(int value) throws DatabaseException {
    recordCount = value;
  }

  public void setRootClusterSize2(int rootClusterSize) throws DatabaseException {
    throw new UnsupportedOperationException("Method setRootClusterSize() not yet implemented.");
  }

  public void setRootClusterRecordNumber2(int rootClusterRecordNumber) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method setRootClusterRecordNumber() not yet implemented.");
  }

  public void setNumberOfRecords2(int numberOfRecords) throws DatabaseException {
    throw new UnsupportedOperationException("Method setNumberOfRecords() not yet implemented.");
  }
  public boolean isDropped(){
  	return dropped;
  }

  // Appends the system row id column once, as a nullable column of type 0
  public void addRowIdColumn() throws DatabaseException{
    // Builds arrays one element longer, copies the existing entries and fills the last slot, e.g.
    // 3 columns become 4 with the row id column at index 3. The new arrays replace the fields, so
    // arrays already handed out by the getters keep the old length.
    if(!rowIdAdded){
	int count = columnNames.length;
	int newLength =  columnNames.length +1;
	String columns[] = new String[newLength];
	int types[] = new int[newLength];
	boolean nullables[] = new boolean[newLength];
	System.arraycopy(columnNames,0,columns,0,count);
	System.arraycopy(columnTypes,0,types,0,count);
	System.arraycopy(nullableFlags,0,nullables,0,count);
	
	// Only the first entry of SystemNames.rowIdColumns is used.
	columns[count] = SystemNames.rowIdColumns[0];
	types[count] = 0;
	nullables[count] = true;

	columnNames = columns;
	columnTypes = types;
	nullableFlags = nullables;
	
	rowIdAdded = true;
    }
  }
  
  public int getRecordCountAsInt() throws DatabaseException{
    // The narrowing cast keeps only the low 32 bits of recordCount.
    return( ( int )(recordCount));
  }
  
  public boolean isTemporary(){
    return this.temporary;
   }

  public boolean hasRowIdColumn(){
    return rowIdAdded;
  }
  
  /**
   * Replaces the array reference only; columnNamesText keeps the value built in the constructor.
   */
  public void  setColumnNames(String[] columnNames) throws DatabaseException{
	this.columnNames = columnNames;  
  }

  public void  setColumnTypes(int[] columnTypes) throws DatabaseException{
    this.columnTypes = columnTypes;
  }

  public void  setNullableFlags(boolean[] nullableFlags) throws DatabaseException{
  	this.nullableFlags = nullableFlags;
  }
  
  public void setRowIdAdded(boolean rowIdAdded) throws DatabaseException{
    this.rowIdAdded = rowIdAdded;
  }

/**
 * No method here sets dropped back to false.
 */
public void markDropped(){
dropped=true;
}

}
