package com.daldalix.daffodildb.data;

import com.daldalix.daffodildb.utils.Key;

/**
 * A range of a byte array that holds one encoded value, or stands for SQL null.
 */
public class DataValue implements Key {
  private final byte[] array;
  private final int offset;
  private final int length;
  private final boolean isNull;

  public DataValue(byte[] array) {
    this(array, 0, array == null ? 0 : array.length);
  }

  public DataValue(byte[] array, int offset, int length) {
    this.array = array;
    this.offset = offset;
    this.length = length;
    this.isNull = array == null;
  }

  public DataValue(boolean isNull) {
    this.array = new byte[0];
    this.offset = 0;
    this.length = 0;
    this.isNull = isNull;
  }

  /** An empty, non-null value (a cleared cell of a column of that type). */
  public DataValue(int typeCode) {
    this(new byte[0]);
  }

  public boolean isNull() {
    return isNull;
  }

  public byte getByte(int index) {
    return array[offset + index];
  }

  /** A copy of the range. */
  public byte[] getBytes() {
    byte[] bytes = new byte[length];
    System.arraycopy(array, offset, bytes, 0, length);
    return bytes;
  }

  /** The backing array, of which this value is the range at getOffset(). */
  public byte[] getArray() {
    return array;
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }

  public String toString() {
    return isNull ? "DataValue[null]" : "DataValue" + java.util.Arrays.toString(getBytes());
  }
}
