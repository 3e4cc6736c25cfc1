/*
 * Answers column metadata queries from an array of ColumnInfo records, reading their
 * package-private fields directly. Every per-column method takes a 1-based index and returns the
 * matching field of columns[index-1], while getColumnIndex maps the other way, from a name to that
 * index.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.expression.Condition;
import com.daldalix.common.metadata.MetadataException;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.accessor.ColumnCharacteristics;
import com.daldalix.daffodildb.server.functional.FunctionalColumn;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionaryException;

public class TableMetadata implements ColumnInformation,ColumnCharacteristics, java.io.Serializable  {
  private static final long serialVersionUID = -2009197520091975L;
  /**
   * Kept as passed in, not copied; position i holds column i+1, and ColumnInfo is Serializable so
   * the records travel with this object.
   */
  ColumnInfo[] columns;

  public TableMetadata(ColumnInfo[] columns){
   this.columns = columns;
  }
  public int getType(int index) throws DatabaseException {
   // Example: with three columns, getType(1) reads columns[0].type; getType(0) or getType(4)
   // throws ArrayIndexOutOfBoundsException, as does every per-column method here.
   return columns[index-1].type;
  }
  public int getColumnIndex(String columnName) throws DatabaseException {

    // Linear, case-insensitive search that returns the first match as a 1-based index, so a
    // duplicate name resolves to the earlier column. Example: names {"ID", "Name"} and "name"
    // match at i = 1, giving 2. Every entry needs a non-null columnName or the comparison throws
    // NullPointerException.
    for (int i =0;i  < columns.length ;i++ )
    {
     if (columns[i].columnName.equalsIgnoreCase(columnName))
      return i+1;
    }
    // No column matched; the error carries the requested name as its argument.
    throw new DatabaseException("DSE508",new Object[]{columnName});

  }
  public String getColumnName(int index) throws DatabaseException{
   return columns[index-1].columnName;
  }
  public String getRelatedTable2(int index) throws MetadataException, DatabaseException {
    throw new  UnsupportedOperationException("Method getRelatedTable() not yet implemented.");
  }
  public int getColumnCount() throws DatabaseException{
   // Also the highest index the per-column methods accept.
   return columns.length;
  }
  public String[] getColumnNames() throws DatabaseException{
   // Builds a fresh array on each call, in column order, so callers may change it without
   // affecting columns; an empty columns array gives an empty result.
   String[] columnNames = new String[columns.length];
   for (int i = 0 ;i < columns.length ;i++)
   columnNames[i] = columns[i].columnName;
   return columnNames;
  }
  public int getDisplayWidth(int index) throws DatabaseException{
   return columns[index-1].displayWidth;
  }
  public String[] getPrimaryKeys2() throws MetadataException, DatabaseException {
    throw new  UnsupportedOperationException("Method getPrimaryKeys() not yet implemented.");
  }
  public String getRelation2(int index) throws MetadataException, DatabaseException {
    throw new  UnsupportedOperationException("Method getRelation() not yet implemented.");
  }
  public int[] getColumnIndexes2(String[] columnNames) throws DatabaseException {
    throw new  UnsupportedOperationException("Method getColumnIndexes() not yet implemented.");
  }
  public Condition getPrimaryCondition2() throws DataDictionaryException, DatabaseException {
    throw new  UnsupportedOperationException("Method getPrimaryCondition() not yet implemented.");
  }
  public int[] getPrimaryConditionColumns2() throws DatabaseException {
    throw new  UnsupportedOperationException("Method getPrimaryConditionColumns() not yet implemented.");
  }
  /**
   * Reads baseTableName, a field separate from the tableName that getTableName returns.
   */
  public String getBaseTableName(int index) throws MetadataException, DatabaseException {
   return columns[index-1].baseTableName;
  }
  public String getTableType2() throws DatabaseException {
    throw new  UnsupportedOperationException("Method getTableType() not yet implemented.");
  }
  public int getScale(int index) throws DatabaseException{
   return columns[index-1].scale;
  }
  public int getPrecision(int index) throws DatabaseException{
   return columns[index-1].precision;
  }
  public String getSchemaName(int index) throws DatabaseException {
   return columns[index-1].schemaName;
  }
  public String getTableName(int index) throws DatabaseException {
   return columns[index-1].tableName;
  }
  public int getLength(int index) throws DatabaseException {
   return columns[index-1].length;
  }
  public String getLabel(int index) throws DatabaseException{
   return columns[index-1].label;
  }

    public Condition getRecordCondition2() throws DataDictionaryException,
        DatabaseException {
    throw new  UnsupportedOperationException("Method getRecordCondition() not yet implemented.");
  }
  public int[] getRecordConditionColumns2() throws DatabaseException {
    throw new  UnsupportedOperationException("Method getRecordConditionColumns() not yet implemented.");
  }
  public String getTypeName(int index) throws DatabaseException{
   return columns[index-1].typeName;
  }
  public String[] getRelatedColumns2(int index) throws MetadataException, DatabaseException {
    throw new  UnsupportedOperationException("Method getRelatedColumns() not yet implemented.");
  }
  public boolean isAutoIncrement(int index) throws DatabaseException{
   return columns[index-1].autoIncrement;
  }
   public boolean hasAutoIncrementColumn () throws DatabaseException{
     boolean hasAuto = false ;
     // The loop stops at the first true flag. Example: flags {false, true, false} end the loop
     // after i = 1 and return true; an empty array returns false.
     for (int i = 0 ; !hasAuto &&  i < columns.length; i++){
       hasAuto = columns[i].autoIncrement;
     }
    return hasAuto ;
  }
  public boolean isColumnSelectable2(int index) throws DatabaseException {
    throw new  UnsupportedOperationException("Method isColumnSelectable() not yet implemented.");
  }
  public FunctionalColumn[] getFunctionalColumns2() throws DatabaseException {
    throw new  UnsupportedOperationException("Method getFunctionalColumns() not yet implemented.");
  }
  public FunctionalColumn getDecidingFunctionalColumns2() throws DatabaseException {
    throw new  UnsupportedOperationException("Method getDecidingFunctionalColumns() not yet implemented.");
  }
  public ColumnCharacteristics getColumnCharacteristics2(int index) throws DatabaseException {
    throw new  UnsupportedOperationException("Method getColumnCharacteristics() not yet implemented.");
  }
  public boolean isForeignTableRecordFetched2(int index) throws DatabaseException {
    throw new  UnsupportedOperationException("Method isForeignTableRecordFetched() not yet implemented.");
  }
  public String getExpression2(int index) throws DatabaseException {
    throw new  UnsupportedOperationException("Method getExpression() not yet implemented.");
  }

 }
