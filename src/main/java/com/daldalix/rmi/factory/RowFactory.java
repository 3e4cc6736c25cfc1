package com.daldalix.rmi.factory;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.common.exception.DatabaseException;

/**
 * Makes the template of the rows sent for some columns of a table: their names, in order.
 */
public class RowFactory {
  /** The names of the columns, from the first one given (start) on. */
  public static Object createRow(ColumnMetadata metadata, int start, int[] columns) throws
      DatabaseException {
    String[] names = metadata.getColumnNames();
    Object[] row = new Object[columns.length - start];
    for (int i = start; i < columns.length; i++)
      row[i - start] = names[columns[i]];
    return row;
  }
}
