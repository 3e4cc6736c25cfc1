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
}
