package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

/**
 * The current row of a merge cursor (CursorBase): one row per source, and a flag per source that
 * holds it. Its key and value are those of the first source's row that is set.
 */
public class CursorState implements KeyValuePair {

  BitSet flags;
  Object[] rows;
  boolean changed;

  public CursorState(BitSet flags, Object[] rows, boolean changed) {
    this.flags = flags;
    this.rows = rows;
    this.changed = changed;
  }

  public CursorState(BitSet flags, Object[] rows) {
    this(flags, rows, false);
  }

  public BitSet getFlags() {
    return flags;
  }

  /**
   * Clears the changed mark; the flags stay.
   */
  public void reset() {
    changed = false;
  }

  public Object[] getRows() {
    return rows;
  }

  Object getRow() {
    for (int i = 0; i < rows.length; i++)
      if (rows[i] != null)
        return rows[i];
    return null;
  }

  public Object getKey() throws DatabaseException {
    Object row = getRow();
    return row instanceof KeyValuePair ? ((KeyValuePair) row).getKey() : null;
  }

  public Object getValue() throws DatabaseException {
    Object row = getRow();
    return row instanceof KeyValuePair ? ((KeyValuePair) row).getValue() : row;
  }
}
