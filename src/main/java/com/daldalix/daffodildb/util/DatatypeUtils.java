/*
 * Converts arrays of column type codes through ColumnMetaData, classifies type codes as simple or
 * not, picks a precision constant inherited from Datatype, and estimates the memory a row or a set
 * of column values takes. Every method is static and keeps no state. sizeOfValues and sizeOfRow
 * both add up the private sizeOfValue for each column, so changing one type's size changes both
 * totals.
 */
package com.daldalix.daffodildb.util;

import com.daldalix.common.collections.ValueConverter;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetaData;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;

import java.sql.Blob;
import java.sql.Clob;

/**
 * Type checks, type lengths and value sizes for column types.
 */
public class DatatypeUtils implements Datatype
{

  public DatatypeUtils()
  {
  }

  /**
   * To convert the data dictionary types to corresponding jdbc types.
   * @param dataDictionaryReferenceTypes
   * @param columnMetaData
   * @return the corresponding jdbc types of passed data dictionary refernce types
   * @throws DatabaseException
   */
  static public int[] toJdbcTypes(int[] dataDictionaryReferenceTypes,
                                  ColumnMetaData columnMetaData) throws
      DatabaseException
  {
    // The result has one entry per input code, in the same order; an empty input gives an empty
    // array.
    int[] jdbcTypes = new int[dataDictionaryReferenceTypes.length];
    for (int i = 0; i < dataDictionaryReferenceTypes.length; ++i)
      jdbcTypes[i] = columnMetaData.getJdbcType(dataDictionaryReferenceTypes[i]);
    return jdbcTypes;
  }

  /**
   * Maps each code through ColumnMetaData.getSqlType, one element at a time, in the same way
   * toJdbcTypes does.
   */
  static public int[] toSqlTypes(int[] jdbcTypes, ColumnMetaData columnMetaData) throws
      DatabaseException{
    int[] sqlTypes = new int[jdbcTypes.length];
    for (int i = 0; i < jdbcTypes.length; ++i)
      sqlTypes[i] = columnMetaData.getSqlType(jdbcTypes[i]);
    return sqlTypes;
  }

  /**
   * To check whether the type is a simple type or a complex type.
   * @param clientJdbcType int
   * @return is simple type
   * @throws DatabaseException
   */
  public static boolean isSimpleType(int clientJdbcType) throws
      DatabaseException
  {
    // Only the codes listed below count as not simple; every other code, including an unknown one,
    // is treated as simple.
    switch (clientJdbcType)
    {
      case 25:
      case 15:
      case 16:
      case 12:
      case 13:
      case 14:
      case 18:
      case 19:
      case 40:
      case 24:
      case 43:
      case 34:
      case 35:
        return false;
      default:
        return true;
    }
  }

  static public boolean hasOnlySimpleTypes(ColumnMetaData columnMetaData) throws
      DatabaseException{
    int columnCount = columnMetaData.getColumnCount();
    // Checks column indexes 0 to columnCount-1 and stops at the first column that is not simple; a
    // table with no columns counts as simple.
    for (int i = 0; i < columnCount; ++i)
      if (!isSimpleType(columnMetaData.getJdbcType(i)))
        return false;
    return true;
  }

  static public Object[] convertValues(Object[] valueRow, int[] jdbcTypes,
                                int[] jdbcConvertTypes) throws DatabaseException
  {
    // A null row is returned as null. Null entries stay null in the new array without conversion,
    // and both type arrays must be at least as long as the row.
    if(valueRow==null)
      return valueRow;
    Object[] convertedValues = new Object[valueRow.length];
    for (int i = 0; i < valueRow.length; ++i)
      if (valueRow[i] != null)
        convertedValues[i] = ValueConverter.convert(valueRow[i],
            jdbcTypes[i], jdbcConvertTypes[i]);
    return convertedValues;
  }

  public static int getTypeLength(int jdbcType, int defaultLength) throws
      DatabaseException
  {
    // Fixed-width codes return the matching precision constant; any other code falls back to the
    // defaultLength the caller supplies.
    switch (jdbcType)
    {
      case 0:
      case 1:
        return BYTE_PRECISION;
      case 2:
      case 3:
        return SHORT_PRECISION;
      case 4:
      case 5:
        return INT_PRECISION;
      case 6:
      case 7:
        return LONG_PRECISION;
      case 8:
        return REAL_PRECISION;
      case 9:
      case 10:
      case 11:
        return DOUBLE_PRECISION;
      case 13:
      case 14:
      case 15:
        return BIGDECIMAL_PRECISION;
      case 21:
        return BOOLEAN_PRECISION;
      case 22:
        return DATE_PRECISION;
      case 28:
        return TIME_PRECISION;
      case 29:
        return TIMESTAMP_PRECISION;
      default:
        return defaultLength;
    }
  }

  public static int sizeOfValues(int[] columns, Object[] values,
                                 ColumnMetaData columnMetaData) throws
      DatabaseException
  {
    int size = 0;
    // Equal lengths mean values holds one entry per listed column; otherwise values is read as a
    // full row indexed by column number. For columns {2,5}, a two-element values array sizes
    // values[0] and values[1], while a seven-element array sizes values[2] and values[5].
    if (columns.length==values.length){
      for (int i = 0; i < columns.length; ++i)
        size += sizeOfValue(columnMetaData.getJdbcType(columns[i]), values[i]);
    }
    else {

        for (int i = 0; i < columns.length; ++i)
          size += sizeOfValue(columnMetaData.getJdbcType(columns[i]),
                              values[columns[i]]);
    }
    return size;
  }

  public static int sizeOfRow(Object[] valueRow,ColumnMetaData columnMetaData)
      throws DatabaseException {
    int size = 0;
    // Metadata column i gives the type of valueRow[i], so the row must be in the table's column
    // order.
    for (int i=0;i<valueRow.length;++i)
       size += sizeOfValue(columnMetaData.getJdbcType(i),
                           valueRow[i]);
      return size;
  }


  private static int sizeOfValue(int jdbcType, Object convertedValue) throws
      DatabaseException
  {
    try
    {
      // Every value, null included, costs at least 8, and a non-null value adds the width below:
      // code 4 gives 12, and code 16 holding "abc" gives 11.
      int size = 8; // to compensate for object overheads.
      if (convertedValue == null)
        return size;
      switch (jdbcType)
      {
        case 0:
        case 1:
          return size + 1;
        case 2:
        case 3:
          return size + 2;
        case 4:
        case 5:
          return size + 4;
        case 6:
        case 7:
          return size + 8;
        case 8:
          return size + 4;
        case 9:
          return size + 8;
        case 10:
        case 11:
          return size + 8;
        case 12:
        case 13:
        case 14:
        case 15:
          return size + 40;
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 43:
        case 44:
          // These codes are sized by the length of the value's string form.
          return size + convertedValue.toString().length();
        case 21:
          return size + 1;
        case 22:
          return size + 16;
        case 23:
          return size + 8;
        case 24:
          return size + 16;
        case 25:
          return size;
        case 26:
          return size + 8;
        case 27:
          return size;
        case 28:
          return size + 16;
        case 29:
          return size + 24;
        case 32:
        case 38:
        case 42:
          // Lob codes use the Blob or Clob length cast to int; a value of another class throws
          // ClassCastException, which the catch below turns into DSE1018.
          return size + (int)( (Blob) convertedValue).length();
        case 33:
        case 36:
        case 37:
        case 41:
          return size + (int)( (Clob) convertedValue).length();
        case 34:
          return size;
        case 35:
          return size;
        case 39:
        case 40:
          return size + ( (String) convertedValue).length();
        default:
          throw new DatabaseException("DSE1018", new Object[]
                                      {new Integer(jdbcType)});
      }
    }
    catch (Exception ex)
    {
      // Any failure, including the unknown-code exception thrown just above, is rethrown as
      // DSE1018 with the type code.
      throw new DatabaseException("DSE1018", new Object[]
                                  {new Integer(jdbcType)});
    }
  }

}
