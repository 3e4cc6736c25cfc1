package com.daldalix.daffodildb.server.session;

import com.daldalix.database.general.GeneralConstants;

/**
 * Column position lists of a table of n columns, the system columns first.
 */
public class ColumnIndexes {

  /** The positions of the user columns, those a client writes. */
  public static int[] all(int n) {
    int first = Math.min(GeneralConstants.SYSTEM_FIELD_NAMES.length, n);
    int[] columns = new int[n - first];
    for (int i = 0; i < columns.length; i++)
      columns[i] = first + i;
    return columns;
  }

  /** Every position in order, the system columns as well. */
  public static int[] allOrdered(int n) {
    int[] columns = new int[n];
    for (int i = 0; i < n; i++)
      columns[i] = i;
    return columns;
  }
}
