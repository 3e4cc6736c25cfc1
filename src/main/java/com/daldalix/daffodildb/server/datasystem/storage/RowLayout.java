package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ValueCodec;
import com.daldalix.daffodildb.server.datasystem.record.CodecFactory;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

import java.util.ArrayList;

/**
 * Describes the layout of a record: the names, sizes and types of the
 * columns and the codecs used to encode and decode the field values.
 *
 */
public class RowLayout implements SerializedRecordFormat,Datatype {
  /**
  the names of the columns.
  */
  String[] columnNames;
  /**
  the size of the columns.
  */
  int[] fieldSizes;
  /**
  the type of the columns.
  */
  int[] fieldTypes;
  /**
  Number of columns  in RowLayout.
  */
  int columnCount;

  boolean[] nullable;

  /**
     * Cached codecs for the fields.
     */
    ValueCodec[] codecs;

    /**
     * Only this constructor sets nullable and rows, so isNullable and getRecordLength depend on
     * it. It leaves columnDescriptors null, so createEmptyRow passes null.
     */
    public RowLayout(String[] columnNames,int[] fieldSizes,
                  int[] fieldTypes,ValueCodec[] codecs,boolean[] nullable,ArrayList rows){
      this.columnNames=columnNames;
      this.codecs=codecs;
      this.fieldSizes=fieldSizes;
      this.fieldTypes=fieldTypes;
      columnCount=this.columnNames.length;
      this.nullable = nullable;
      this.rows = rows;

    }
    /**Method determines whether a given column is nullable or not
    @param columnindex int
    @return boolean
    */
    public boolean isNullable(int columnindex) {
      return nullable[columnindex];
    }

  /**
   *This is column Descriptor for each row.
   *Each Row is a 2 Dimensional Array with columns as
   *Column Name , Column Size , Column Type, Column Index
   */
  Object[][] columnDescriptors;

  /**Constructor
  @param columnNames String[]
  @param fieldSizes int[]
  @param fieldTypes int[]
  @throws DatabaseException
  */
  public  RowLayout(String[] columnNames,int[] fieldSizes, int fieldTypes[]) throws
      DatabaseException {
    this.columnNames=columnNames;
        this.fieldSizes = fieldSizes;
        this.fieldTypes = fieldTypes;
        columnCount = this.columnNames.length;
        // One codec is built per column from the matching size and type. fieldSizes and fieldTypes
        // must be at least as long as columnNames.
        codecs = new ValueCodec[columnCount];
        for(int i=0;i<columnCount;i++) {
            codecs[i] = CodecFactory.create(this.fieldSizes[i],this.fieldTypes[i]);
       }
    // Each descriptor is {name, size, type, index}, with the numbers boxed as Long. For example,
    // column 2 named "id" with size 4 and type 7 gives {"id", 4L, 7L, 2L}.
    columnDescriptors = new Object[columnCount][4];
    for (int i = 0; i < columnCount; i++) {
      columnDescriptors[i][0] = this.columnNames[i];
      columnDescriptors[i][1] = new Long(this.fieldSizes[i]);
      columnDescriptors[i][2] = new Long(this.fieldTypes[i]);
      columnDescriptors[i][3] = new Long(i);
    }
  }

  private static int defaultCode(int fieldType,Object value) throws DatabaseException{
    return 0;
  }

  private byte[] encodeValue(int field, Object data) throws DatabaseException{
       try{
            return codecs[field].encode(data);
       }catch(DatabaseException e){
            throw e;
       }
  }
    /**It will encode the Object array and return a twodimensional byte array .
     * each row of 2d will treated as byte object.
     * @param fields Int Array
     * @param data Object[]
     * @return byte[][]
     * @throws DatabaseException
     */
    public byte[][] encodeRow(int fields[], Object[] data) throws DatabaseException{
        try{
            // The result is sized by data but filled by fields. data[i] is encoded with codec
            // fields[i], and entries past fields.length stay null.
            byte[][] encodedData = new byte[data.length][];
            for(int i=0;i<fields.length;i++) {
                encodedData[i] = encodeValue(fields[i],data[i]);
            }
            return encodedData;
        }
        catch(RuntimeException re) {
            throw re;
        }
    }

  /**Used to produce an empty row.
  @return Object
  */
  public Object createEmptyRow() {
    ArrayRowSet obj=  new ArrayRowSet();
    obj.setData(columnDescriptors);
    return obj;
  }

  /**Used to decode the Object  from the byte array .
  @param i index of the field
  @param value byte[]
  @return Object
  @throws DatabaseException
  */
  public Object decodeField(int i, byte[] value) throws DatabaseException {
      // Any codec failure, including an index outside the codecs, is reported as DSE1167 with
      // the column and its type.
      try{
          return codecs[i].decode(value);
      }catch(Exception e){
          boolean known = i >= 0 && i < columnNames.length && i < fieldTypes.length;
          throw new DatabaseException("DSE1167", new Object[] {
              known ? columnNames[i] : String.valueOf(i),
              known ? Datatype.getDataTypeName(fieldTypes[i]) : null});
      }
  }

  /**Return the NUmber of columns
  @return int
  */
  public int getFieldCount() throws DatabaseException{
     return columnCount;
  }

  /**It will encode the Object value and return a byte array .
   * Returns null if the index is out of range.
   * @param index int
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] encodeField(int index, Object value) throws DatabaseException {
      // Only an index outside the codecs yields null, after printing the trace. Codec errors still
      // propagate.
      try {
		  return encodeValue(index,value);
	  }
	  catch(ArrayIndexOutOfBoundsException aioob) {
		  aioob.printStackTrace();
	  }
	  return null;
  }

  /**It will encode the Object array  and return a byte array . .
  No Null Check is Performed in this case.
  @param values Object[]
  @return byte[][]
  @throws DatabaseException
  */
  public byte[][] encodeValues(Object[] values) throws DatabaseException {
      try{
            // Value i is encoded with codec i, so more values than columns throws
            // ArrayIndexOutOfBoundsException.
            byte[][] encodedData = new byte[values.length][];
            for(int i=0;i<values.length;i++) {
                encodedData[i] = encodeValue(i,values[i]);
            }
            return encodedData;
      }
      catch(RuntimeException re) {
            throw re;
        }

  }

  /**
   *
   * @param fields fields required
   * @param value  corresponding values
   * @return Object[] array of object generated
   * @throws DatabaseException
   */
  public Object decodeRow(int[] fields, byte[][] value) throws DatabaseException {
    // A length mismatch only prints a stack trace and decoding continues. A shorter value array
    // then fails with an index error.
    if(fields.length != value.length)
        Thread.dumpStack();
    Object[] objects = new Object[fields.length] ;
    for (int i = 0; i < fields.length; i++) {
            objects[i] = decodeField(fields[i], value[i]);
    }
    return objects;
  }

  /**Decodes for All Fields.
  @param fieldBytes byte[][]
  @return Object
  @throws DatabaseException
  */
  public Object decodeRecord(byte[][] fieldBytes) throws DatabaseException {
    Object[] objects = new Object[fieldBytes.length];
    for (int i = 0; i < fieldBytes.length; i++) {
        objects[i] = decodeField(i, fieldBytes[i]);
    }
    return objects;
  }

  /**Returns the Names of the Columns
  @return String[]
  @throws DatabaseException
  */
  public String[] getFieldNames()throws DatabaseException {
    // The returned arrays are the layout's own, so changing them changes the layout.
    return columnNames;
  }

  /**Returns Column Types
  @return int[]
  @throws DatabaseException
  */
  public int[] getFieldTypes()throws DatabaseException {
    return fieldTypes;
  }

  /**Returns the Column Sizes
  @return int[]
  @throws DatabaseException
  */
  public  int[] getFieldSizes()throws DatabaseException {
    return fieldSizes;
  }


    public void reset(){
        for(int i=0;i<codecs.length;i++) {
        }

    }
    public byte[][] passThroughRow(byte[][] values) throws DatabaseException{
        // The rows are returned as given, without encoding.
        return values;
    }
    public byte[][] passThroughRows(int[] fields,byte[][] values) throws DatabaseException{
        return values;
    }
    public byte[] asIs(int field, byte[] data) throws DatabaseException{
        return data;
    }


    /**
     * Returns the field index associated with the passed fieldname.
     * If no field with a name equal to parameter  exists an Exception will be thrown.
     * @param name For which Fieldpostion is to be Determined
     */
    public int getFieldIndex(String name) throws DatabaseException {

          // The match ignores case, and with duplicate names the first wins. If no name matches,
          // DSE256 carries the name.
          for (int i = 0; i < columnNames.length; i++) {
           if(name.equalsIgnoreCase(columnNames[i]))
                 return i;

           }

            throw new DatabaseException("DSE256",new Object[]{name});
    }
    /**
     * Always returns 0.
     * @param row the row for which a hashcode must be generated.
     * @return int 0
     */
    public int computeHashCode(Object[] row) throws DatabaseException {
        return 0;
    }
    /**
     * Returns the size of the field represented by fieldIndex
     * @param fieldIndex  Index For field for which size is required
     */
    public int getFieldSize(int fieldIndex)throws DatabaseException {
        return fieldSizes[fieldIndex];
    }
    /**
     * Returns the sizes of the given fields
     * @param fields  Given fields
     * @return int[] the sizes of the fields
     */
    public int[] projectFields(int[] fields)throws DatabaseException{
          // For example, sizes {4, 8, 2} and fields {2, 0} give {2, 4}.
          int[] indx = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
             indx[i] = fieldSizes[fields[i]];
          }
          return indx;
    }
    /**
     * True for the large-object columns, whose stored bytes are only the locator or id of a value
     * kept elsewhere.
     */
    public boolean isVariableLength(int fieldIndex) {
        switch (fieldTypes[fieldIndex]) {
            case BLOB: case CLOB: case CHARACTERLARGEOBJECT: case CHARLARGEOBJECT:
            case BINARYLARGEOBJECT: case LONGVARCHAR: case LONGVARBINARY:
                return true;
            default:
                return false;
        }
    }
    public int getRecordLength() {
        // This is the size of the rows list, not a byte length.
        return rows.size();
    }

   public String toString(){

      return " columnNames == "+DebugUtils.arrayToString(columnNames)+
              " columnNames == "+DebugUtils.arrayToString(fieldTypes)+
              " columnNames == "+DebugUtils.arrayToString(fieldSizes)+
              " HashCode  == "+hashCode();

   }
   public ArrayList rows;
}
