package com.daldalix.daffodildb.server.datasystem.row;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

/**
 * One row's values in the column order of a record format.
 */
public class RowBuffer implements RowSet {

  SerializedRecordFormat format;
  Object[] values;

  public RowBuffer(SerializedRecordFormat format, Object[] values) {
    this.format = format;
    this.values = values;
  }

  public void setValues(Object[] values) {
    this.values = values;
  }

  /** The whole row. */
  public Object[] getValues() {
    return values;
  }

  public Object getValue(int column) {
    return values[column];
  }

  public void setField(int column, Object value) {
    values[column] = value;
  }

  /**
   * The values at the given columns, in that order; null gives the whole row.
   */
  public Object[] getValues(int[] columns) throws DatabaseException {
    if (columns == null)
      return values;
    Object[] result = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      result[i] = values[columns[i]];
    return result;
  }
}
