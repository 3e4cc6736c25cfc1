package com.daldalix.daffodildb.common;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.common.exception.DatabaseException;

/**
 * Reads the column positions, types, sizes and values a row statement works with from the
 * table's columns.
 */
public class RowFetcher {

  /** The positions checked against the table (DSE255 for one it has not). */
  public static int[] resolveIndexes(int[] columns, ColumnMetadata metadata) throws
      DatabaseException {
    int count = metadata.getColumnCount();
    for (int i = 0; i < columns.length; i++) {
      if (columns[i] < 0 || columns[i] >= count)
        throw new DatabaseException("DSE255", new Object[] {new Integer(columns[i])});
    }
    return columns;
  }

  public static int[] resolveTypes(int[] columns, ColumnMetadata metadata) throws
      DatabaseException {
    int[] types = new int[columns.length];
    for (int i = 0; i < columns.length; i++)
      types[i] = metadata.getColumnType(columns[i]);
    return types;
  }

  public static int[] resolveSizes(int[] columns, ColumnMetadata metadata) throws
      DatabaseException {
    int[] sizes = new int[columns.length];
    for (int i = 0; i < columns.length; i++)
      sizes[i] = metadata.getSize(columns[i]);
    return sizes;
  }

  public static int[] getDataTypes(int[] columns, ColumnMetadata metadata) throws
      DatabaseException {
    return resolveTypes(columns, metadata);
  }

  /**
   * The columns (all when none are given) and their values in the last row the parameters hold:
   * {int[] columns, Object[] values}.
   */
  public static Object[] fetchValues(ColumnMetadata metadata, int[] columns, Parameters parameters) throws
      DatabaseException {
    if (columns == null) {
      columns = new int[metadata.getColumnCount()];
      for (int i = 0; i < columns.length; i++)
        columns[i] = i;
    }
    return new Object[] {columns, parameters.getParameterBuffer().getValues(columns)};
  }
}
