package com.daldalix.daffodildb.server.session2.access.unique;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.index.IndexKey;

import java.util.Arrays;

/**
 * A unique key a statement has written: the table, the key, its columns and the constraint.
 * Two entries compare equal when they hold the same key of the same constraint of the same table.
 */
public class UniqueEntry implements Comparable {
  private QualifiedIdentifier table;
  private IndexKey key;
  private int[] columns;
  private String name;

  public UniqueEntry(QualifiedIdentifier table, IndexKey key, int[] columns, String name) {
    this.table = table;
    this.key = key;
    this.columns = columns;
    this.name = name;
  }

  public int compareTo(Object other) {
    UniqueEntry entry = (UniqueEntry) other;
    int c = table.getIdentifier().compareToIgnoreCase(entry.table.getIdentifier());
    if (c == 0)
      c = String.valueOf(name).compareToIgnoreCase(String.valueOf(entry.name));
    if (c == 0 && !(Arrays.equals(columns, entry.columns) && String.valueOf(key).equals(String.valueOf(entry.key))))
      c = String.valueOf(key).compareTo(String.valueOf(entry.key)) < 0 ? -1 : 1;
    return c;
  }
}
