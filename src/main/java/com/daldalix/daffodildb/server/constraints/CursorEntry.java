package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

/**
 * The cursor a verifier looks rows up with, the positions of the key in its rows and the range
 * that bounds it by the checked row's key.
 */
public class CursorEntry {
  private RowIterator cursor;
  private int[] positions;
  private RangeBound rangeBound;

  public CursorEntry(RowIterator cursor, int[] positions, RangeBound rangeBound) {
    this.cursor = cursor;
    this.positions = positions;
    this.rangeBound = rangeBound;
  }

  public RowIterator getCursor() {
    return cursor;
  }

  public RangeBound getRangeBound() {
    return rangeBound;
  }
}
