package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.daffodildb.server.storage.interfaces.CursorState;
import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

/**
 * Merges record sets that are each in key order into one cursor in key order. The current key is
 * the smallest key the children are on when moving forward (the largest when moving backward);
 * bit i of the CursorState is set when children[i] is on that key. A key that several children
 * hold is one entry of the merged cursor, and its row comes from the first of them.
 * boundary is -1 before the first entry, 0 on an entry and 1 past the last one. The comparator is
 * the one of the first child that gives it.
 */
public abstract class BaseCursor {

  protected ReadableRecordSet[] children;
  protected Object currentState;
  protected int boundary = -1;
  protected boolean cacheValid;
  protected BaseComparator comparator;

  public BaseCursor(ReadableRecordSet[] children) {
    this.children = children;
    for (int i = 0; i < children.length && comparator == null; i++) {
      try {
        if (children[i] != null)
          comparator = children[i].getComparatorType();
      }
      catch (DatabaseException ex) {
      }
    }
  }

  protected boolean setCursorState(int boundary, CursorState state, boolean result) {
    this.boundary = boundary;
    this.currentState = state;
    return result;
  }

  private IndexEntry entryOf(int i) throws DatabaseException {
    return children[i] == null ? null : (IndexEntry) children[i].getCurrentEntry();
  }

  /** Goes to the first entry of the merge. */
  public boolean seekFirst() throws DatabaseException {
    IndexEntry[] entries = new IndexEntry[children.length];
    for (int i = 0; i < children.length; i++) {
      if (children[i] != null && children[i].seekFirst())
        entries[i] = entryOf(i);
    }
    return state(entries, true);
  }

  /** Goes to the last entry of the merge. */
  public boolean seekLast() throws DatabaseException {
    IndexEntry[] entries = new IndexEntry[children.length];
    for (int i = 0; i < children.length; i++) {
      if (children[i] != null && children[i].seekLast())
        entries[i] = entryOf(i);
    }
    return state(entries, false);
  }

  private boolean state(IndexEntry[] entries, boolean forward) throws DatabaseException {
    for (int i = 0; i < entries.length; i++) {
      if (entries[i] != null)
        return setCursorState(0, new CursorState(forward ? getBits(entries) : getBitsReverse(entries),
            entries, forward), true);
    }
    return setCursorState(forward ? 1 : -1, null, false);
  }

  /**
   * Steps to the smallest key above the current one. Every child is first brought past the
   * current key: the children on it step once, and after a backward move the others (which then
   * stand below the key, or before their start) step forward too.
   */
  public boolean moveNext() throws DatabaseException {
    if (boundary == 1)
      return false;
    if (boundary == -1 || currentState == null)
      return seekFirst();
    CursorState state = (CursorState) currentState;
    Object key = state.getKey();
    IndexEntry[] entries = new IndexEntry[children.length];
    for (int i = 0; i < children.length; i++) {
      if (children[i] == null)
        continue;
      IndexEntry entry = entryOf(i);
      if (entry == null) {
        if (state.isForward() || !children[i].seekFirst())
          continue;
        entry = entryOf(i);
      }
      while (entry != null && comparator.compare(entry.getKey(), key) <= 0)
        entry = children[i].moveNext() ? entryOf(i) : null;
      entries[i] = entry;
    }
    return state(entries, true);
  }

  /** Steps to the largest key below the current one; the mirror of moveNext. */
  public boolean movePrevious() throws DatabaseException {
    if (boundary == -1)
      return false;
    if (boundary == 1 || currentState == null)
      return seekLast();
    CursorState state = (CursorState) currentState;
    Object key = state.getKey();
    IndexEntry[] entries = new IndexEntry[children.length];
    for (int i = 0; i < children.length; i++) {
      if (children[i] == null)
        continue;
      IndexEntry entry = entryOf(i);
      if (entry == null) {
        if (!state.isForward() || !children[i].seekLast())
          continue;
        entry = entryOf(i);
      }
      while (entry != null && comparator.compare(entry.getKey(), key) >= 0)
        entry = children[i].movePrevious() ? entryOf(i) : null;
      entries[i] = entry;
    }
    return state(entries, false);
  }

  /** The merged entry (the CursorState) while the cursor is on a key, else null. */
  public Object getCurrentEntry() throws DatabaseException {
    return boundary == 0 ? currentState : null;
  }

  /** The row of the first child on the current key; DSE2019 when the cursor is not on a key. */
  public Object getRow() throws DatabaseException {
    if (boundary != 0)
      throw new DatabaseException("DSE2019", new Object[] {new Integer(boundary)});
    return children[((CursorState) currentState).getBits().nextSetBit(0)].getRow();
  }

  /** Prepares every child that can be written. */
  public void prepareForUpdate() throws DatabaseException {
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof WritableRecordSet)
        ( (WritableRecordSet) children[i]).prepareForUpdate();
    }
  }

  /**
   * Rebuilds the state from the entries the children are on now, after they were positioned
   * one by one; the direction of the last move is kept.
   */
  public void resetCursor() throws DatabaseException {
    boolean forward = currentState == null || ( (CursorState) currentState).isForward();
    IndexEntry[] entries = new IndexEntry[children.length];
    for (int i = 0; i < children.length; i++)
      entries[i] = entryOf(i);
    state(entries, forward);
  }

  /** resetCursor after a write through a child; a cached row is no longer valid. */
  public void resetCursorAfterChange() throws DatabaseException {
    cacheValid = false;
    resetCursor();
  }

  /** key against the key of a child; a child off its end (null) counts as above every key. */
  protected int compareWithKey(Object key, Object childKey) throws DatabaseException {
    return childKey == null ? -1 : comparator.compare(key, childKey);
  }

  /** key against the key of a child; a child off its start (null) counts as below every key. */
  protected int compareWithKeyReverse(Object key, Object childKey) throws DatabaseException {
    return childKey == null ? 1 : comparator.compare(key, childKey);
  }

  /** Bits of the entries that hold the smallest key; null entries are skipped. */
  protected BitSet getBits(IndexEntry[] entries) throws DatabaseException {
    return bits(entries, 1);
  }

  /** Bits of the entries that hold the largest key; null entries are skipped. */
  protected BitSet getBitsReverse(IndexEntry[] entries) throws DatabaseException {
    return bits(entries, -1);
  }

  private BitSet bits(IndexEntry[] entries, int sign) throws DatabaseException {
    BitSet bits = new BitSet(entries.length);
    Object best = null;
    for (int i = 0; i < entries.length; i++) {
      if (entries[i] == null)
        continue;
      Object key = entries[i].getKey();
      int cmp = best == null ? -sign : comparator.compare(key, best);
      if (cmp * sign < 0) {
        bits.clear();
        best = key;
      }
      if (cmp == 0 || cmp * sign < 0)
        bits.set(i);
    }
    return bits;
  }

  /**
   * The key that expressions make of key: for a key of several columns, column i becomes
   * expressions[i].run(key) where expressions[i] is not null; a single key becomes
   * expressions[0].run(key).
   */
  protected Object applyExpressions(Object key, Expression[] expressions) throws
      DatabaseException {
    if (! (key instanceof Object[]))
      return expressions.length == 0 || expressions[0] == null ? key : expressions[0].run(key);
    Object[] newKey = ( (Object[]) key).clone();
    for (int i = 0; i < expressions.length && i < newKey.length; i++) {
      if (expressions[i] != null)
        newKey[i] = expressions[i].run(key);
    }
    return newKey;
  }

  /**
   * The position of column in the rows: its own index, or, while it has none (DSE565), the
   * position of its name in metadata, which is then kept on the column.
   */
  protected int resolveColumnIndex(Column column, IndexMetadata metadata) throws
      DatabaseException {
    try {
      return column.getIndex();
    }
    catch (DatabaseException de) {
      if (!de.getErrorCode().equalsIgnoreCase("DSE565"))
        throw de;
      int index = metadata.getColumnIndex(column.getName());
      column.setIndex(index);
      return index;
    }
  }
}
