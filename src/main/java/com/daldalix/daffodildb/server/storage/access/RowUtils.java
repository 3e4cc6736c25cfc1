package com.daldalix.daffodildb.server.storage.access;

import com.daldalix.daffodildb.data.DataValue;

/**
 * Conversions between identifiers, strings and the stored column values (DataValue) of rows.
 */
public class RowUtils {

  /** Catalog, schema and name as three columns (ISO-8859-1 bytes); a null part is a null value. */
  public static DataValue[] getIdentifierKey(com.daldalix.database.general.QualifiedIdentifier id) {
    return new DataValue[] {toValue(id.catalog), toValue(id.schema), toValue(id.name)};
  }

  public static Object parseBoolean(String value) {
    return Boolean.valueOf(value);
  }

  static DataValue toValue(String part) {
    return part == null ? new DataValue(true)
        : new DataValue(part.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
  }

  public static DataValue[] toDataValues(int[] types, Object[] values, int[] sizes) throws com.daldalix.common.exception.DatabaseException {
    DataValue[] row = new DataValue[values.length];
    for (int i = 0; i < values.length; i++)
      row[i] = values[i] == null ? new DataValue(true)
          : new DataValue(com.daldalix.daffodildb.codec.ByteCodec.encodeObject(values[i], types[i], sizes[i], false));
    return row;
  }

  /** A catalog row already turned into objects (toObjects) is read as its descriptor by position. */
  public static Object[] toDescriptor(Object[] values) {
    return values;
  }
}
