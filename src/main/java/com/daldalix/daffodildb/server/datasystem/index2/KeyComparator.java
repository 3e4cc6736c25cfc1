package com.daldalix.daffodildb.server.datasystem.index2;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders single key values by their natural order, nulls first, reversed when not ascending. The
 * result is always -1, 0 or 1, since BTree's ceilingEntry and floorEntry test for exactly 1 and
 * -1.
 */
public class KeyComparator implements Comparator, Serializable {

  private boolean ascending;

  public KeyComparator(boolean ascending) {
    this.ascending = ascending;
  }

  public int compare(Object o1, Object o2) {
    int c = o1 == null ? (o2 == null ? 0 : -1) : o2 == null ? 1 :
        Integer.signum(((Comparable) o1).compareTo(o2));
    return ascending ? c : -c;
  }
}
