package com.daldalix.daffodildb.server.datasystem.btree;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders keys held as arrays of encoded columns (byte[][]), column by column with the column's
 * comparator, reversed for a descending column. The first column that differs decides, as -1 or
 * 1. When one key has fewer columns, only the columns both have are compared, so a shorter key
 * equals every key it is a prefix of.
 */
public class CompositeComparator implements Comparator, Serializable {

  private boolean[] ascending;

  private Comparator[] comparators;

  public CompositeComparator(boolean[] ascending, Comparator[] comparators) {
    this.ascending = ascending;
    this.comparators = comparators;
  }

  public int compare(Object o1, Object o2) {
    Object[] k1 = (Object[]) o1, k2 = (Object[]) o2;
    int n = Math.min(Math.min(k1.length, k2.length), comparators.length);
    for (int i = 0; i < n; i++) {
      int c = Integer.signum(comparators[i].compare(k1[i], k2[i]));
      if (c != 0)
        return ascending[i] ? c : -c;
    }
    return 0;
  }
}
