package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.CodecUtils;
import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.cache.LobValues;
import com.daldalix.daffodildb.server.storage.codec.CodecFactory;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * The columns of a table kept in a data file, each by its position: name, type code and size (0
 * for a column of variable size), with the names of its key columns. A plain value is stored in
 * the form ByteCodec.encodeObject gives it for the column's type; a BLOB or CLOB column holds the
 * lob id (a Long) of its value, whose bytes the store keeps apart (LobValues).
 */
public class TableColumns implements ColumnSet {

  private String[] names;
  private int[] types;
  private int[] sizes;
  private String[] keyNames;

  public TableColumns(String[] names, int[] types, int[] sizes, String[] keyNames) {
    this.names = names;
    this.types = types;
    this.sizes = sizes;
    this.keyNames = keyNames;
  }

  public String[] getColumnNames() {
    return names;
  }

  public String[] getKeyNames() {
    return keyNames;
  }

  public int[] getColumnTypes() {
    return types;
  }

  public int[] getColumnSizes() {
    return sizes;
  }

  /** A DataValue as it is, a ColumnValue as its buffer, null as a null value. */
  public Object convertValue(int column, Object value) throws DatabaseException {
    if (value instanceof DataValue)
      return value;
    if (value instanceof ColumnValue)
      return ( (ColumnValue) value).getBuffer();
    if (value instanceof Long && LobValues.isLob(types[column]))
      return new DataValue(CodecUtils.encodeLobId(((Long) value).longValue()));
    byte[] bytes = ByteCodec.encodeObject(value, types[column], sizes[column] == 0 ? -1 : sizes[column], false);
    return bytes == null ? new DataValue(true) : new DataValue(bytes);
  }

  public Object convertValues(int[] columns, Object[] values) throws DatabaseException {
    DataValue[] converted = new DataValue[columns.length];
    for (int i = 0; i < columns.length; i++)
      converted[i] = (DataValue) convertValue(columns[i], values[i]);
    return converted;
  }

  /** The position of the column of that name (in any case), or -1. */
  public int getColumnIndex(String columnName) {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(columnName))
        return i;
    }
    return -1;
  }

  public Object toObjects(DataValue[] row) throws DatabaseException {
    Object[] objects = new Object[row.length];
    for (int i = 0; i < row.length; i++)
      objects[i] = row[i].isNull() ? null : LobValues.isLob(types[i]) ?
          CodecUtils.decodeLobId(row[i].getBytes()) : ByteCodec.decodeObject(types[i], row[i].getBytes());
    return objects;
  }

  public int getColumnSize(int column) {
    return sizes[column];
  }

  public int getColumnType(int column) {
    return types[column];
  }

  public boolean isFixedSize(int column) {
    return sizes[column] > 0;
  }

  public Column getColumn(int column) throws DatabaseException {
    return CodecFactory.createColumn(types[column], types[column], null);
  }

  public Object getRowBuffer() {
    return new RowBuffer(this, DataUtils.createResultInfo(names, keyNames));
  }
}
