package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

import java.util.ArrayList;

/**
 * The rows of a table as one session sees them when it asks (full rows, system columns first),
 * the row id (column 0) as key.
 */
public class VisibleRows implements RowIterator {

  private static final int[] KEY = {0};

  private ArrayList rows;
  private int at = -1;

  public VisibleRows(ArrayList rows) {
    this.rows = rows;
  }

  public boolean seekFirst() {
    at = 0;
    return at < rows.size();
  }

  public boolean moveNext() {
    if (at < rows.size())
      at++;
    return at < rows.size();
  }

  public Object getRow() {
    return at >= 0 && at < rows.size() ? rows.get(at) : null;
  }

  public Object[] getKeys() {
    return new Object[] {KEY};
  }

  /** Stands on the row whose row id is the key. */
  public boolean seek(Object key) {
    for (at = 0; at < rows.size(); at++) {
      if (key.equals(((Object[]) rows.get(at))[0]))
        return true;
    }
    return false;
  }

  public boolean isEmpty() {
    return rows.isEmpty();
  }

  public int size() {
    return rows.size();
  }
}
