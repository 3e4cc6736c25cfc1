/*
 * Builds a serializable snapshot of a table's user columns from the data dictionary. The
 * constructor reads the column metadata and defaults for an identifier, skips the leading row id
 * columns and fills parallel per-column arrays indexed from 0. The getters read those arrays by
 * this shifted index, while getColumnIndex and isPrimaryKey map between names and positions.
 * writeExternal and readExternal stream the count and all arrays in one fixed order, and the
 * no-argument constructor leaves every array null until readExternal fills them.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnDefaults;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DefaultExpression;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.database.general.SystemNames;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.database.general.QualifiedIdentifier;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ColumnsInformation implements _ColumnsInformation{

  /**
   * Number of user columns, i.e. the metadata column count minus the row id columns; init sizes
   * every array from it.
   */
  private int count;
  private String[] columnNames;
  private String[] columnTypes;
  private String[] relatedTable;
  private String[] relations;

  private int[] size;
  /**
   * Names of the primary key columns; isPrimaryKey searches it by name, not by position.
   */
  private String[] primaryKeys;
  private int[] precision;
  private int[] scale;
  private boolean[] nullable;
  /**
   * Holds each default expression's toString text, or null when the column has no default
   * expression.
   */
  private Object[] defaultValues;

  public ColumnsInformation() {
  }

  public ColumnsInformation(DataDictionary _dataDictionarySystem, QualifiedIdentifier identifier) {

    try{
      ColumnMetadata columnMetadata =  _dataDictionarySystem.getColumnMetadata(identifier,true);
      ColumnDefaults columnDefaults =  _dataDictionarySystem.getColumnDefaults(identifier);

       int rowIdColCount = SystemNames.rowIdColumns.length;
      // For example, 7 metadata columns with a row id column count of 2 give count 5.
      this.count = columnMetadata.getColumnCount() - rowIdColCount;
      // init must run after count is set, because it sizes every array from count.
      init();
      String[] colNames = columnMetadata.getColumnNames();
      this.primaryKeys = columnMetadata.getPrimaryKeys();

      // the row id columns come first and are skipped
      for( int  i =0,j = rowIdColCount ;i<count ; i++,j++){
        // j runs rowIdColCount ahead of i, so with a row id column count of 2, local column 0
        // reads metadata column 2.
        int columnType =  columnMetadata.getColumnType(j);
	this.columnNames[i] =  colNames[j];

        this.relatedTable[i] = columnMetadata.getRelatedTable(j);
        this.relations[i] = columnMetadata.getRelation(j);
        this.precision[i] = columnMetadata.getPrecision(j);
        this.scale[i] = columnMetadata.getScale(j);
        this.size[i] =  getByteSize( columnMetadata.getSize(j),  columnType);
        this.columnTypes[i] = Datatype.getTypeName(columnType);
        // The metadata reports nullability as an int, and only the value 1 counts as nullable.
        this.nullable[i] = columnMetadata.isNullable(j)==1;
        // Defaults are looked up by the metadata index j, the same index used by the other
        // lookups.
        DefaultExpression defaultExp = columnDefaults.getDefaultExpression(j);
        this.defaultValues[i] = defaultExp==null?null:defaultExp.toString();
      }

    } catch(DatabaseException de){
      // Rewraps the checked DatabaseException as a DatabaseMessageException with the same error
      // code and parameters, so the constructor declares no checked exception.
      throw new DatabaseMessageException(de.getErrorCode(),de.getParameters());
    }
  }

  // these internal type codes report no byte size
  private int getByteSize(int size , int type){
    // Returns -1 for the listed codes and the metadata size for any other code, e.g. size 20 with
    // an unlisted code stays 20.
    if (  type ==  42
          ||  type ==  41
          ||  type ==  32
          ||  type ==  33
          ||  type ==  37
          ||  type ==  36
          ||  type ==  38)
        return -1;
        else return size;
  }

  private void init(){

    columnNames = new String[ this.count];
    this.columnTypes = new String[ this.count];
    this.relatedTable = new String[ this.count];
    this.relations = new String[ this.count];
    this.size = new int[ this.count];
    this.precision = new int[ this.count];
    this.scale = new int[ this.count];
    this.nullable = new boolean[ this.count];
    this.defaultValues = new Object[ this.count];
  }


  public String getColumnTypeName(int index) {
    return columnTypes[index];
  }


  public String getColumnName(int index) {
    return columnNames[index];
  }


  public String getRelatedTable(int index) {
    return relatedTable[index];
  }


  public int getColumnCount() {
    return count;
  }

  public String[] getColumnNames(){
    return this.columnNames;
  }

    public int getSize(int index) {
        return size[index];
      }


      public String[] getPrimaryKeys() {
        return primaryKeys;
      }


      public String getRelation(int index) {
        return  relations[index];
      }

      public int getPrecision(int index) {
        return precision[index];
      }


      public int getScale(int index) {
        return scale[index];
      }

      public boolean isNullable(int index) {
        return nullable[index];
      }

      public int getColumnIndex(String coulmnName)  {
    	  // Looks for the name in columnNames with ArrayFormatter.indexOf; a name that is not
    	  // found raises DatabaseMessageException DSE256 with the name as its parameter.
    	  int index = ArrayFormatter.indexOf(columnNames,coulmnName);
    	  if(index == -1)
    		  throw new DatabaseMessageException("DSE256",new Object[]{coulmnName});
        return index;
      }

      public boolean isPrimaryKey(int index){
        String columnName = getColumnName(index);
        // Looks up the column's name in primaryKeys, so the order of primaryKeys does not matter.
        return ArrayFormatter.indexOf(this.primaryKeys,columnName)!=-1;
      }

      public Object getDefaultValue(int index){
        return defaultValues[index];
      }

      public void readExternal(ObjectInput objectinput)
          throws IOException, ClassNotFoundException {
        // Must read in the order writeExternal writes: the count first, then the ten arrays; a
        // value of another type fails the cast.
        this.count =  objectinput.readInt();
        this.columnNames =  (String[])objectinput.readObject();
        this.columnTypes =  (String[])objectinput.readObject();
        this.relatedTable = (String[])objectinput.readObject();
        this.relations = (String[])objectinput.readObject();
        this.size = (int[])objectinput.readObject();
        this.primaryKeys  = (String[])objectinput.readObject();
        this.precision =  (int[])objectinput.readObject();
        this.scale =  (int[])objectinput.readObject();
        this.nullable = (boolean[])objectinput.readObject();
        this.defaultValues = (Object[])objectinput.readObject();
      }

      public void writeExternal(ObjectOutput objectoutput)
          throws IOException {
        objectoutput.writeInt(this.count);
        objectoutput.writeObject(this.columnNames);
        objectoutput.writeObject(this.columnTypes);
        objectoutput.writeObject(this.relatedTable);
        objectoutput.writeObject(this.relations);
        objectoutput.writeObject(this.size);
        objectoutput.writeObject( this.primaryKeys);
        objectoutput.writeObject( this.precision);
        objectoutput.writeObject( this.scale);
        objectoutput.writeObject( this.nullable);
        objectoutput.writeObject( this.defaultValues);

      }

}
