package com.daldalix.daffodildb.server.datasystem.btree;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders keys of one encoded column with that column's comparator, reversed when descending. A
 * key may be the column's bytes or an array holding them, since BTree.lookup unwraps a
 * one-column key while stored keys keep the array form. The result is -1, 0 or 1.
 */
public class SingleComparator implements Comparator, Serializable {

  private boolean ascending;

  private Comparator comparator;

  public SingleComparator(boolean ascending, Comparator comparator) {
    this.ascending = ascending;
    this.comparator = comparator;
  }

  public int compare(Object o1, Object o2) {
    int c = Integer.signum(comparator.compare(column(o1), column(o2)));
    return ascending ? c : -c;
  }

  private static Object column(Object key) {
    return key instanceof Object[] ? ((Object[]) key)[0] : key;
  }
}
