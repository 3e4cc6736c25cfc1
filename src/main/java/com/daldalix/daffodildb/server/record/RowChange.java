/*
 * Keeps the before and after rows of a statement in two parallel lists that share one index, and
 * its result values in a map that each add refreshes. The object serves as its own result info and
 * parameter buffer, and reads column values from the latest after-row.
 */
package com.daldalix.daffodildb.server.record;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows one row statement changed on one table, each as a pair of full rows (before, after),
 * and its result values; "rows" counts the rows changed.
 */
public class RowChange implements Parameters, ResultInfo {

  public static final String ROWS = "rows";

  private ArrayList oldRows = new ArrayList();
  private ArrayList newRows = new ArrayList();
  private HashMap results = new HashMap();

  public void add(Object[] oldRow, Object[] newRow) {
    oldRows.add(oldRow);
    newRows.add(newRow);
    // Written after the append, so after three adds ROWS maps to 3, replacing any earlier put of
    // that key.
    results.put(ROWS, new Integer(oldRows.size()));
  }

  public ResultInfo getResultInfo() {
    return this;
  }

  public ResultInfo getParameterBuffer() {
    return this;
  }

  public int getRowCount() {
    return oldRows.size();
  }

  public Object[] getOldRow(int row) {
    return (Object[]) oldRows.get(row);
  }

  public Object[] getNewRow(int row) {
    return (Object[]) newRows.get(row);
  }

  public void put(Object key, Object value) {
    results.put(key, value);
  }

  public Object get(Object key) {
    return results.get(key);
  }

  public Object getColumnValue(int column) {
    // With no rows added every column reads as null; otherwise only the last after-row is read.
    Object[] row = newRows.isEmpty() ? null : getNewRow(newRows.size() - 1);
    return row == null ? null : row[column];
  }

  public Object[] getValues(int[] columns) {
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      values[i] = getColumnValue(columns[i]);
    return values;
  }
}
