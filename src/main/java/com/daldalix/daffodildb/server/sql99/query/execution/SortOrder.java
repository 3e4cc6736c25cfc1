package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;

/**
 * An order by: its keys (value expressions, or the number of a result column where a key names
 * one) each ascending or descending. Nulls come before other values in ascending order.
 */
public class SortOrder implements DefaultOrder {

  private final Object[] keys;
  private final int[] resultColumns;
  private final boolean[] ascending;

  /** resultColumns[i] is the result column key i names, or -1 when keys[i] is evaluated. */
  public SortOrder(Object[] keys, int[] resultColumns, boolean[] ascending) {
    this.keys = keys;
    this.resultColumns = resultColumns;
    this.ascending = ascending;
  }

  public Object[] getKeys() {
    return keys;
  }

  /** The values of the keys for a row (the result row given for keys naming its columns). */
  public Object[] keyValues(QueryRow row, Object[] result) throws DatabaseException {
    Object[] values = new Object[keys.length];
    for (int i = 0; i < keys.length; i++)
      values[i] = resultColumns[i] >= 0 ? result[resultColumns[i]] : ExpressionEvaluator.value(keys[i], row);
    return values;
  }

  public int compare(Object[] a, Object[] b) throws DatabaseException {
    for (int i = 0; i < keys.length; i++) {
      int n = a[i] == null ? (b[i] == null ? 0 : -1) : b[i] == null ? 1
          : ExpressionEvaluator.compare(a[i], b[i]);
      if (n != 0)
        return ascending[i] ? n : -n;
    }
    return 0;
  }

  public String toString() {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < keys.length; i++)
      text.append(i == 0 ? "" : ", ").append(keys[i]).append(ascending[i] ? "" : " desc");
    return text.toString();
  }
}
