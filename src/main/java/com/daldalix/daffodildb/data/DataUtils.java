package com.daldalix.daffodildb.data;

public class DataUtils {
  /** The buffer of a SQL null value. */
  public static final DataValue nullBuffer = new DataValue(true);

  /** Placeholder values, all null, for a row of the given column types until a real row is read. */
  public static Object[] createDefaultValues(int[] types, String[] names) {
    Object[] values = new Object[types.length];
    java.util.Arrays.fill(values, nullBuffer);
    return values;
  }

  /** What a RowBuffer keeps of its row: the column names and the key column names. */
  public static Object createResultInfo(String[] columnNames, String[] keyNames) {
    return new Object[] {columnNames, keyNames};
  }

  /** The values as plain objects: a ColumnValue gives its object. */
  public static Object[] toValues(Object[] values) throws com.daldalix.common.exception.DatabaseException {
    if (values == null)
      return null;
    Object[] plain = new Object[values.length];
    for (int i = 0; i < values.length; i++)
      plain[i] = values[i] instanceof com.daldalix.daffodildb.value.ColumnValue ?
          ((com.daldalix.daffodildb.value.ColumnValue) values[i]).getObject() : values[i];
    return plain;
  }

  /**
   * The values as column values of the columns' types: each is converted to the Java class of its
   * type (DSE1167 when it cannot be), and a character or binary value longer than its column's
   * size, or a number out of its type's range, is refused (DSE1166).
   */
  public static com.daldalix.daffodildb.value.ColumnValue[] createColumnValues(Object[] values,
      int[] columns, int[] types, int[] sizes, java.text.Collator collator) throws
      com.daldalix.common.exception.DatabaseException {
    com.daldalix.daffodildb.value.ColumnValue[] typed =
        new com.daldalix.daffodildb.value.ColumnValue[values.length];
    for (int i = 0; i < values.length; i++)
      typed[i] = new TypedValue(checkValue(values[i], types[i], sizes[i]), types[i], sizes[i]);
    return typed;
  }

  /**
   * A column value of the type over the value: a LONG (type 6) is a NumericValue over its 8-byte
   * encoding, any other type a value of its Java class.
   */
  public static com.daldalix.daffodildb.value.ColumnValue createValue(int type, Object value) {
    if (type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.LONG)
      return new com.daldalix.daffodildb.value.NumericValue(value == null ? nullBuffer :
          new DataValue(com.daldalix.daffodildb.codec.ByteCodec.encodeLongValue(((Number) value).longValue())), 0);
    return new TypedValue(value, type, 0);
  }

  /**
   * The value converted to its type's class, no longer than the size (0: no limit); a number
   * out of the range of a TINYINT, SMALLINT or INTEGER type is refused (DSE1166).
   */
  public static Object checkValue(Object value, int type, int size) throws
      com.daldalix.common.exception.DatabaseException {
    Object converted = com.daldalix.common.collections.ValueConverter.convert(value, -1, type);
    if ((converted instanceof Byte || converted instanceof Short || converted instanceof Integer) &&
        ((Number) converted).longValue() != (long) ((Double) com.daldalix.common.collections.
        ValueConverter.convert(value, -1, com.daldalix.daffodildb.server.datasystem.interfaces.
        Datatype.DOUBLE)).doubleValue())
      throw new com.daldalix.database.general.SizeExceededException("DSE1166", new Object[] {
          value, new Integer(size)});
    int length = converted instanceof String ? ((String) converted).length() :
        converted instanceof byte[] ? ((byte[]) converted).length : -1;
    if (size > 0 && length > size && (type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.CHARACTER ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.CHAR ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.VARCHAR ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.CHARACTERVARYING ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.CHARVARYING ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.BINARY ||
        type == com.daldalix.daffodildb.server.datasystem.interfaces.Datatype.VARBINARY))
      throw new com.daldalix.database.general.SizeExceededException("DSE1166", new Object[] {
          new Integer(length), new Integer(size)});
    return converted;
  }

  /** A column value over an object of its type; its buffer is the object's encoding. */
  static class TypedValue extends com.daldalix.daffodildb.value.ColumnValue {
    private int size;

    TypedValue(Object value, int type, int size) {
      super(value, type);
      this.size = size;
    }

    public Object getValue() {
      return value;
    }

    public DataValue getBuffer() {
      if (buffer == null) {
        try {
          byte[] bytes = com.daldalix.daffodildb.codec.ByteCodec.encodeObject(value, type,
              size == 0 ? -1 : size, false);
          buffer = bytes == null ? nullBuffer : new DataValue(bytes);
        }
        catch (com.daldalix.common.exception.DatabaseException ex) {
          throw new com.daldalix.common.exception.DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
        }
      }
      return buffer;
    }
  }
}
