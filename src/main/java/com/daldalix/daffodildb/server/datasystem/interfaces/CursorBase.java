package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.Condition;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;

/**
 * Merge cursor over several index cursors on the same index (for a session, the after image first
 * and the before image second). Rows come in key order of the first source's comparator; of equal
 * keys, a lower source comes first going forward and last going backward. The current row is a
 * CursorState with the bit of the source it came from set. Every source must also be a
 * PositionalCursor, a ComparatorProvider and a RecordFormatProvider.
 */
public abstract class CursorBase implements RowFilterAccess, PositionalCursor, RowChangeGuard,
    ComparatorProvider {

  protected RowFilterAccess[] sources;
  /** -1 before the first row, 0 on a row, 1 after the last row. */
  protected int position = -1;
  /** The CursorState of the current row, null when the cursor is on none. */
  protected Object cursorState;

  public CursorBase(RowFilterAccess[] sources) {
    this.sources = sources;
  }

  // ---------------------------------------------------------------- merge

  /** Index of the source the current row comes from, or -1 when there is none. */
  private int currentSource() {
    if (cursorState == null)
      return -1;
    BitSet flags = ((CursorState) cursorState).getFlags();
    return flags.nextSetBit(0);
  }

  private Object keyOf(int source) throws DatabaseException {
    return ((KeyValuePair) sources[source].getCurrentRow()).getKey();
  }

  /**
   * Makes the row of the given sources that comes first in the direction the current row.
   */
  private boolean pick(boolean[] has, boolean forward) throws DatabaseException {
    Comparator comparator = getComparator();
    int best = -1;
    Object bestKey = null;
    for (int i = 0; i < sources.length; i++) {
      if (!has[i])
        continue;
      Object key = keyOf(i);
      if (best == -1) {
        best = i;
        bestKey = key;
        continue;
      }
      int cmp = comparator.compare(key, bestKey);
      if (forward ? cmp < 0 : cmp >= 0) {
        best = i;
        bestKey = key;
      }
    }
    if (best == -1) {
      cursorState = null;
      position = forward ? 1 : -1;
      return false;
    }
    BitSet flags = new BitSet(sources.length);
    flags.set(best);
    Object[] rows = new Object[sources.length];
    rows[best] = sources[best].getCurrentRow();
    cursorState = new CursorState(flags, rows);
    position = 0;
    return true;
  }

  private boolean moveToEnd(boolean forward) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = forward ? sources[i].first() : sources[i].last();
    return pick(has, forward);
  }

  /**
   * One step from the current row. The current source steps; every other source is put on its
   * first row past the current key in the direction (for equal keys, past them when that source
   * comes before the current one in the direction).
   */
  private boolean step(boolean forward) throws DatabaseException {
    int current = currentSource();
    if (current == -1)
      return moveToEnd(forward);
    Comparator comparator = getComparator();
    RowFilterAccess cursor = sources[current];
    cursor.setCurrentRow(((CursorState) cursorState).getRows()[current]);
    Object currentKey = keyOf(current);
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++) {
      if (i == current)
        continue;
      boolean found = ((PositionalCursor) sources[i]).seekRow(currentKey, forward);
      boolean skipEqual = forward ? i < current : i > current;
      while (found && skipEqual && comparator.compare(keyOf(i), currentKey) == 0)
        found = forward ? sources[i].next() : sources[i].previous();
      has[i] = found;
    }
    has[current] = forward ? cursor.next() : cursor.previous();
    return pick(has, forward);
  }

  /** First row. */
  public boolean first() throws DatabaseException {
    return moveToEnd(true);
  }

  /** Last row. */
  public boolean last() throws DatabaseException {
    return moveToEnd(false);
  }

  /** Next row. */
  public boolean next() throws DatabaseException {
    return step(true);
  }

  /** Previous row. */
  public boolean previous() throws DatabaseException {
    return step(false);
  }

  /**
   * Sets the position and the current row in one statement and gives back found.
   */
  protected boolean seekState(int position, Object state, boolean found) {
    this.position = position;
    this.cursorState = state;
    return found;
  }

  /**
   * Copies the current row, which only the before image (the last source) holds, into the first
   * source, so that a change made next through the first source applies to the copy. The copy
   * becomes the current row.
   */
  protected void flushPending() throws DatabaseException {
    Object[] values = (Object[]) fetchValues(null);
    ((RowModifier) sources[0]).addRow(values);
    BitSet flags = new BitSet(sources.length);
    flags.set(0);
    Object[] rows = new Object[sources.length];
    rows[0] = sources[0].getCurrentRow();
    cursorState = new CursorState(flags, rows, true);
    position = 0;
  }

  /**
   * Puts the cursor on the first row whose index key has the given values (the key columns of
   * getRowValues()[0]), as after a change that moved the row between sources; after the last row
   * when there is none.
   */
  public void setValues(Object[] keyValues) throws DatabaseException {
    Object key = keyValues.length == 1 ? keyValues[0] : keyValues;
    seekRow(key, true);
  }

  // ---------------------------------------------------------------- values

  public Object getCurrentRow() throws DatabaseException {
    return cursorState;
  }

  public void setCurrentRow(Object state) throws DatabaseException {
    cursorState = state;
    position = state == null ? -1 : 0;
  }

  private RowFilterAccess onCurrent() throws DatabaseException {
    int current = currentSource();
    if (current == -1)
      throw new DatabaseException("DSE2019", new Object[] {new Integer(position)});
    RowFilterAccess cursor = sources[current];
    cursor.setCurrentRow(((CursorState) cursorState).getRows()[current]);
    return cursor;
  }

  /** The values of the current row at the given columns; null gives the whole row. */
  public Object fetchValues(int[] columns) throws DatabaseException {
    return onCurrent().fetchValues(columns);
  }

  /** The values of the current row at the given columns, as an Object[]. */
  protected Object projectKey(int[] columns) throws DatabaseException {
    return fetchValues(columns);
  }

  /** The whole current row as an Object[]. */
  public Object getCurrentKey() throws DatabaseException {
    return fetchValues(null);
  }

  public Object getValueAt(int column) throws DatabaseException {
    return ((Object[]) fetchValues(new int[] {column}))[0];
  }

  private SerializedRecordFormat format() throws DatabaseException {
    return ((RecordFormatProvider) onCurrent()).getRowSerializer();
  }

  public byte[][] getEncodedRows(int[] columns) throws DatabaseException {
    return format().encodeRow(columns, (Object[]) fetchValues(columns));
  }

  public byte[] getEncodedValueAt(int column) throws DatabaseException {
    return format().encodeField(column, getValueAt(column));
  }

  public byte[][] getAllEncodedRows() throws DatabaseException {
    return format().encodeValues((Object[]) fetchValues(null));
  }

  // ---------------------------------------------------------------- seeks

  /** Each source seeks by itself; the row that comes first in the direction is taken. */
  public boolean checkAllConditions(Condition[] conditions) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = sources[i].checkAllConditions(conditions);
    return pick(has, true);
  }

  public boolean checkAnyCondition(Condition[] conditions) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = sources[i].checkAnyCondition(conditions);
    return pick(has, false);
  }

  public boolean isKeyMatch(Object key) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = sources[i].isKeyMatch(key);
    return pick(has, true);
  }

  public boolean isRowMatch(Object key) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = sources[i].isRowMatch(key);
    return pick(has, false);
  }

  public boolean isValueMatch(Object value) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = sources[i].isValueMatch(value);
    return pick(has, true);
  }

  public boolean seekRow(Object key, boolean forward) throws DatabaseException {
    boolean[] has = new boolean[sources.length];
    for (int i = 0; i < sources.length; i++)
      has[i] = ((PositionalCursor) sources[i]).seekRow(key, forward);
    return pick(has, forward);
  }

  public Column[] getColumnDescriptors() throws DatabaseException {
    return sources[0].getColumnDescriptors();
  }

  public Object[] getRowValues() throws DatabaseException {
    return sources[0].getRowValues();
  }

  public Comparator getComparator() {
    return ((ComparatorProvider) sources[0]).getComparator();
  }

  // ---------------------------------------------------------------- positions

  public void reset2() throws DatabaseException {
    throw new UnsupportedOperationException("Method reset2() not yet implemented.");
  }

  public void setCurrent(Object state) throws DatabaseException {
    setCurrentRow(state);
  }

  public Object getCurrent() throws DatabaseException {
    return cursorState;
  }

  public boolean advanceTo(Object key) throws DatabaseException {
    throw new UnsupportedOperationException("Method advanceTo() not yet implemented.");
  }

  public Object getCursorKey() throws DatabaseException {
    throw new UnsupportedOperationException("Method getCursorKey() not yet implemented.");
  }

  // ---------------------------------------------------------------- change notices

  /**
   * Before a row changes: true when this cursor stands on the row with that key (its row
   * location), so it has to be told after the change.
   */
  public boolean canDelete(Object rowKey) throws DatabaseException {
    if (cursorState == null)
      return false;
    Object location = ((KeyValuePair) cursorState).getValue();
    return location instanceof Object[] && rowKey instanceof Object[]
        ? Arrays.equals((Object[]) location, (Object[]) rowKey) : location.equals(rowKey);
  }

  /**
   * After a row changed: a cursor standing on it (by row location) reads its index key again and
   * is put back on it.
   */
  public boolean canInsert(Object rowObject) throws DatabaseException {
    Object location = rowObject instanceof KeyValuePair ? ((KeyValuePair) rowObject).getValue() : rowObject;
    if (!canDelete(location))
      return false;
    applyChange(fetchValues((int[]) getRowValues()[0]));
    return true;
  }

  public void applyChange(Object keyValues) throws DatabaseException {
    setValues((Object[]) keyValues);
  }
}
