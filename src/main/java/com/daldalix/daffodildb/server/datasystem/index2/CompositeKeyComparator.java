package com.daldalix.daffodildb.server.datasystem.index2;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders keys of several columns (Object[]) column by column, each as KeyComparator does with
 * its ascending flag.
 */
public class CompositeKeyComparator implements Comparator, Serializable {

  private KeyComparator[] columns;

  public CompositeKeyComparator(boolean[] ascending) {
    columns = new KeyComparator[ascending.length];
    for (int i = 0; i < ascending.length; i++)
      columns[i] = new KeyComparator(ascending[i]);
  }

  public int compare(Object o1, Object o2) {
    Object[] k1 = (Object[]) o1, k2 = (Object[]) o2;
    for (int i = 0; i < columns.length; i++) {
      int c = columns[i].compare(k1[i], k2[i]);
      if (c != 0)
        return c;
    }
    return 0;
  }
}
