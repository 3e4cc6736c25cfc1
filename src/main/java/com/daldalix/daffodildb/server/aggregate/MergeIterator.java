/*
 * Merges two sorted row sources into one ordered cursor by comparing the values of their current
 * KeyValuePair rows. Each positioning call (first, last, next, previous, and the match and
 * condition checks) moves the sides. It then calls selectMin or selectMax, which records in the
 * selected bit set the side holding the smaller or larger value, or both sides on a tie. Reads
 * such as getCurrentRow, fetchValues, findRow and getStore then delegate to the lowest-indexed
 * selected side, while writes go to side 0 alone. next and previous move only the sides that were
 * selected, so one of the positioning calls must come first.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.IteratorBase;
import com.daldalix.daffodildb.client.NamedIterator;
import com.daldalix.daffodildb.server.query.metadata.ColumnName;
import com.daldalix.daffodildb.server.query.metadata.Column;
import com.daldalix.daffodildb.server.query.metadata.ExtraInfo;
import com.daldalix.daffodildb.server.predicate3.ColumnRegistry;
import com.daldalix.daffodildb.server.predicate3.EventMapping;
import com.daldalix.daffodildb.server.predicate3.OrderCounts;
import com.daldalix.daffodildb.server.query.execution.iterator.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.datasystem.store.RowSet;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;

/**
 * This is a merge Iterator it will merge two iterators and return the result
 */
public class MergeIterator implements
    Row,
    com.daldalix.daffodildb.server.datasystem.interfaces.
    RowModifier, com.daldalix.daffodildb.server.datasystem.interfaces.
    ValueWriter, com.daldalix.daffodildb.server.datasystem.interfaces.
    PositionalCursor {
  /**
   * The two sides being merged; selectMin and selectMax read only indexes 0 and 1, and side 1 may
   * be null, which the positioning and condition methods check for.
   */
  Row[] iterators;
  protected Object current;
  /**
   * Applied to KeyValuePair.getValue() of each side's current row to decide which side is emitted.
   */
  Comparator comparator;
  protected int lastSide;
  protected Exception failure;
  protected HashMap attributes;
  /**
   * Holds the bit index of each side whose current row is the merged current row; on a tie both
   * bits are set, so the next move advances both sides and an equal key is emitted once.
   */
  BitSet selected;

  /**
   * selected starts empty, so the per-side accessors return null until a positioning call such as
   * first or previous picks a side.
   */
  public MergeIterator(Row iterators[], Comparator comparator) {
    this.iterators = iterators;
    this.comparator = comparator;
    lastSide = -1;
    attributes = new HashMap();
    selected = new BitSet();
  }

  /**
   * Moves every non-null side to its start, collects the current row of each side that has one,
   * and selects the smaller value.
   */
  public boolean first() throws
      DatabaseException {
    int max = 0;
    KeyValuePair input[] = new KeyValuePair[iterators.length];
    boolean isUpdatable = true;
    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] != null) {
        // The flag is overwritten on each pass; max counts the sides that actually reached a row,
        // and only sides that did get an entry in input.
        isUpdatable = iterators[i].first();
        if (isUpdatable) {
          max++;
          input[i] = (KeyValuePair) iterators[i].getCurrentRow();
        }
      }
    }
    // No side had a row, so selected keeps its previous value and the cursor is treated as empty.
    if (max == 0)
      return false;
    selectMin(input);
    return true;
  }

  /**
   * Same pattern as first, but keeps the larger key, so this walks in the opposite
   * direction.
   */
  public boolean last() throws DatabaseException {
    int max = 0;
    KeyValuePair input[] = new KeyValuePair[iterators.length];
    boolean isScrollable = true;
    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] != null) {
        isScrollable = iterators[i].last();
        if (isScrollable) {
          max++;
          input[i] = (KeyValuePair) iterators[i].getCurrentRow();
        }
      }
    }
    if (max == 0)
      return false;
    selectMax(input);
    return true;
  }

  /**
   * Advances only the sides marked in selected and keeps the others where they stand, then selects
   * the smaller value again. Example: side 0 holds 3 and side 1 holds 5, with side 0 selected;
   * side 0 moves to 7, side 1 stays on 5, and side 1 is now selected.
   */
  public boolean next() throws DatabaseException {
    int max = 0;
    KeyValuePair input[] = new KeyValuePair[iterators.length];
    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] != null) {
        // A selected side that reports no further row leaves a null slot, so selectMin picks the
        // other side.
        if (selected.get(i)) {
          boolean isClosed = iterators[i].next();
          if (isClosed) {
            max++;
            input[i] = (KeyValuePair) iterators[i].getCurrentRow();
          }
        }
        else {
          // An unselected side contributes its current row as it is, and counts only if that row
          // is not null.
          input[i] = (KeyValuePair) iterators[i].getCurrentRow();
          max += input[i] == null ? 0 : 1;
        }
      }
    }
    if (max == 0)
      return false;
    selectMin(input);
    return true;
  }

  /**
   * Reverse counterpart of next. Previously selected sides move, and the larger key is kept.
   */
  public boolean previous() throws DatabaseException {
    int max = 0;
    KeyValuePair input[] = new KeyValuePair[iterators.length];
    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] != null) {
        if (selected.get(i)) {
          boolean isValid = iterators[i].previous();
          if (isValid) {
            max++;
            input[i] = (KeyValuePair) iterators[i].getCurrentRow();
          }
        }
        else {
          input[i] = (KeyValuePair) iterators[i].getCurrentRow();
          max += input[i] == null ? 0 : 1;
        }
      }
    }
    if (max == 0)
      return false;
    selectMax(input);
    return true;
  }

  /**
   * With both sides selected after a tie, side 0's row is returned because the loop stops at the
   * first set bit.
   */
  public Object getCurrentRow() throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].getCurrentRow();
      }
    }
    return null;
  }

  /**
   * A null row is ignored; otherwise the same row is pushed to every non-null side, whichever one
   * is selected.
   */
  public void setCurrentRow(Object row) throws DatabaseException {
    if (row == null)
      return;
    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] != null) {
        iterators[i].setCurrentRow(row);
      }
    }
  }

  /**
   * Passed through to the first selected side; null when no side has been selected yet.
   */
  public Object fetchValues(int[] columnNumbers) throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].fetchValues(columnNumbers);
      }
    }
    return null;
  }

  /**
   * Starts with first and fetches from the selected side until next reports that no side
   * has a row left.
   */
  public void collect(boolean isCollect) throws DatabaseException {
    ArrayList arrayList = new ArrayList();
    if (first()) {
      do {
        Object temp = fetchValues(null);
        if (isCollect) {
          arrayList.add(temp);
        }
      }
      while (next());
    }
  }

  /**
   * Always read from side 0, so both sides are expected to describe the same columns.
   */
  public Column[] getColumnDescriptors() throws
      DatabaseException {
    return iterators[0].getColumnDescriptors();
  }

  public Object[] getRowValues() throws DatabaseException {
    return iterators[0].getRowValues();
  }

  public Comparator getComparator() {
    return comparator;
  }

  public Object findRow(ColumnReference[] column) throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].findRow(column);
      }
    }
    return null;
  }

  public Object getCurrentKey() throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].getCurrentKey();
      }
    }
    return null;
  }

  /**
   * Receives one entry per side, null for a side without a row. When side 0 is null, side 1 is
   * chosen without checking whether it is also null, so callers only arrive here after counting at
   * least one row. Example: values 4 and 9 give a compare result below zero and select side 0,
   * while 9 and 4 select side 1.
   */
  protected void selectMin(Object[] input) throws DatabaseException {
    BitSet result = new BitSet();
    if (input[0] == null) {
      result.set(1);
      selected = result;
    }
    else
    if (input[1] == null) {
      result.set(0);
      selected = result;
    }
    else {
      KeyValuePair pair1 = (KeyValuePair) input[0];
      KeyValuePair pair2 = (KeyValuePair) input[1];
      Object key1 = pair1.getValue();
      Object key2 = pair2.getValue();
      int value = comparator.compare(key1, key2);
      // Equal values select both sides, so the next or previous step moves them together and the
      // duplicate key is returned only once.
      if (value == 0) {
        result.set(1);
        result.set(0);
        selected = result;
      }
      else if (value < 0) {
        result.set(0);
        selected = result;
      }
      else {
        result.set(1);
        selected = result;
      }
    }
  }

  /**
   * Mirror of selectMin: a compare result above zero selects side 0, below zero selects side 1,
   * and a tie selects both. Example: values 4 and 9 select side 1.
   */
  protected void selectMax(Object[] input) throws DatabaseException {
    BitSet result = new BitSet();
    if (input[0] == null) {
      result.set(1);
      selected = result;
    }
    else
    if (input[1] == null) {
      result.set(0);
      selected = result;
    }
    else {
      KeyValuePair pair1 = (KeyValuePair) input[0];
      KeyValuePair pair2 = (KeyValuePair) input[1];
      Object key1 = pair1.getValue();
      Object key2 = pair2.getValue();
      int value = comparator.compare(key1, key2);
      if (value == 0) {
        result.set(0);
        result.set(1);
        selected = result;
      }
      else if (value > 0) {
        result.set(0);
        selected = result;
      }
      else {
        result.set(1);
        selected = result;
      }
    }
  }

  /**
   * Tries side 0 first. If side 0 misses, the match succeeds only when side 1 matches; if side 0
   * hits, side 1 is still given the value so it is repositioned too. Afterwards the current rows
   * of both sides are re-read to pick the smaller one.
   */
  public boolean isValueMatch(Object value) throws DatabaseException {
    if (!iterators[0].isValueMatch(value)) {
      if (iterators[1] != null) {
        if (iterators[1].isValueMatch(value)) {
          iterators[0].isValueMatch(value);
        }
        else {
          return false;
        }
      }
      else {
        return false;
      }
    }
    else {
      if (iterators[1] != null) {
        iterators[1].isValueMatch(value);
      }
    }
    // The decision is based on where each side now stands, not on which side reported the match.
    selectMinOfCurrent();
    lastSide = 0;
    return true;
  }

  /**
   * Every side that matches the row contributes its current row; the larger value is then
   * selected, and false is returned only when no side matched.
   */
  public boolean isRowMatch(Object row) throws DatabaseException {
    int len = iterators.length;
    KeyValuePair input[] = new KeyValuePair[len];
    int max = 0;
    boolean value;
    for (int i = 0; i < len; i++) {
      value = iterators[i] == null ? false : iterators[i].isRowMatch(row);
      if (value) {
        input[i] = (KeyValuePair) iterators[i].getCurrentRow();
        max++;
      }
    }
    if (max == 0)
      return false;
    selectMax(input);
    return true;
  }

  /**
   * Same as isRowMatch, but keys are matched and the smaller value is selected.
   */
  public boolean isKeyMatch(Object key) throws DatabaseException {
    int len = iterators.length;
    KeyValuePair input[] = new KeyValuePair[len];
    int max = 0;
    boolean value;
    for (int i = 0; i < len; i++) {
      value = iterators[i] == null ? false : iterators[i].isKeyMatch(key);
      if (value) {
        input[i] = (KeyValuePair) iterators[i].getCurrentRow();
        max++;
      }
    }
    if (max == 0)
      return false;
    selectMin(input);
    return true;
  }

  /**
   * When only one side meets the conditions, the other side is sought to that side's key with
   * direction true before the smaller current value is chosen. Each side must therefore also be a
   * PositionalCursor whose current row is a KeyValuePair.
   */
  public boolean checkAllConditions(Condition[] select) throws DatabaseException {
    if (!iterators[0].checkAllConditions(select)) {
      if (iterators[1] != null) {
        if (iterators[1].checkAllConditions(select)) {
          ( (PositionalCursor) iterators[0]).seekRow( ( (KeyValuePair) iterators[1].getCurrentRow()).getValue(), true);
        }
        else
          return false;
      }
      else
        return false;
    }
    else {
      // Side 0 passed, so side 1 is aligned to side 0's key; side 1 is not tested against the
      // conditions here.
      if (iterators[1] != null) {
        ( (PositionalCursor) iterators[1]).seekRow( ( (KeyValuePair) iterators[0].getCurrentRow()).getValue(), true);
      }
    }
    selectMinOfCurrent();
    lastSide = 0;
    return true;
  }

  /**
   * Like checkAllConditions, but the seek uses direction false and the larger current value is
   * selected.
   */
  public boolean checkAnyCondition(Condition[] select) throws DatabaseException {
    if (!iterators[0].checkAnyCondition(select)) {
      if (iterators[1] != null) {
        if (iterators[1].checkAnyCondition(select)) {
          ( (PositionalCursor) iterators[0]).seekRow( ( (KeyValuePair) iterators[1].getCurrentRow()).getValue(), false);
        }
        else
          return false;
      }
      else
        return false;
    }
    else {
      if (iterators[1] != null) {
        ( (PositionalCursor) iterators[1]).seekRow( ( (KeyValuePair) iterators[0].getCurrentRow()).getValue(), false);
      }
    }
    selectMaxOfCurrent();
    lastSide = 0;
    return true;
  }

  // re-selects the side with the smaller current key
  private void selectMinOfCurrent() throws DatabaseException {
    int len = iterators.length;
    KeyValuePair currents[] = new KeyValuePair[len];
    for (int i = 0; i < len; i++) {
      currents[i] = iterators[i] != null ? (KeyValuePair) iterators[i].
          getCurrentRow() : null;
    }
    selectMin(currents);
  }

  // re-selects the side with the larger current key
  private void selectMaxOfCurrent() throws DatabaseException {
    int len = iterators.length;
    KeyValuePair currents[] = new KeyValuePair[len];
    for (int i = 0; i < len; i++) {
      currents[i] = iterators[i] != null ? (KeyValuePair) iterators[i].
          getCurrentRow() : null;
    }
    selectMax(currents);
  }

  /**
   * This write call and the ones after it go only to side 0, which must implement ValueWriter or
   * RowModifier respectively; the selected side is ignored.
   */
  public void clear(Transaction tx) throws DatabaseException {
    ((com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter)
     iterators[0]).clear(tx);
  }

  public void flush() throws DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier)
     iterators[0]).flush();
  }

  public void insertValue(Transaction tx, Object key) throws
      DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter)
     iterators[0]).insertValue(tx, key);
  }

  public void addRow(Object row) throws DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier)
     iterators[0]).addRow(row);
  }

  public void removeRow(Object row) throws DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier)
     iterators[0]).removeRow(row);
  }

  public void deleteValue(Transaction tx, Object key) throws
      DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter)
     iterators[0]).deleteValue(tx, key);
  }

  public void updateRow(int[] columnNumbers, Object[] row) throws
      DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier)
     iterators[0]).updateRow(columnNumbers, row);
  }

  public void updateValues(Transaction tx, int[] columnNumbers, Object[] key) throws
      DatabaseException {
    ( (com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter)
     iterators[0]).updateValues(tx, columnNumbers, key);
  }

  // nulls first
  private int compareNullsFirst(Object current, Object obj) {
    // A null current sorts first even when obj is also null. Example: (null, 5) gives -1, (5,
    // null) gives 1, and (3, 5) uses the comparator.
    return current == null ? -1 : obj == null ? 1 : comparator.compare(current, obj);
  }

  // nulls last
  private int compareNullsLast(Object current, Object obj) {
    // Reverse of compareNullsFirst: (null, 5) gives 1 and (5, null) gives -1.
    return current == null ? 1 : obj == null ? -1 : comparator.compare(current, obj);
  }

  public OrderCounts getRowIterator() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getOrderCounts() not yet implemented.");
  }

  public ColumnName[] getRowDescriptors() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getTableDetails() not yet implemented.");
  }

  public Row withTable(ColumnName table) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getBaseIterator() not yet implemented.");
  }

  /**
   * Sets the values on side 0 only.
   */
  public void setValues(ColumnReference[] column, Object[] valueMap,
                        int newValue) throws DatabaseException {
    iterators[0].setValues(column, valueMap, newValue);
  }

  public Object findRowWhere(ColumnReference column) throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].findRowWhere(column);
      }
    }
    return null;
  }

  public void setIterator2(Row iter) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setIterator() not yet implemented.");
  }

  public void setTemporaryIterator2(ColumnName table, Row iter) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setTemporaryIterator() not yet implemented.");
  }

  public void close() {
    throw new UnsupportedOperationException(
        "Method reset() not yet implemented.");
  }

  public void addReferences2(ColumnReference[] column) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method addReferences() not yet implemented.");
  }

  public Object[][] getReferenceAndValuePair2() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getReferenceAndValuePair() not yet implemented.");
  }

  /**
   * Returns the store of the lowest-indexed selected side, or null before any positioning call.
   */
  public RowSet getStore() throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      if (selected.get(i)) {
        return iterators[i].getStore();
      }
    }
    return null;
  }

  public DefaultOrder getCostInfo() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getDefaultOrder() not yet implemented.");
  }

  public boolean setTemporaryStore(ColumnName table,
                                   RowSet cursorDef) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setTemporaryIterator() not yet implemented.");
  }

  public Row removeTable(ColumnName table) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getBaseIteratorForModification() not yet implemented.");
  }

  public Object[][] getRows() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getTableCCS() not yet implemented.");
  }

  public int getRowCount() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getBtreeIndex() not yet implemented.");
  }

  public boolean seekRow(Object key, boolean direction) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method locateKey() not yet implemented.");
  }

  /**
   * On a tie both bits are set, and side 1 is the one reset; side 0 is reset only when bit 1 is
   * clear.
   */
  public void reset2() throws DatabaseException {
    if (selected.get(1)) {
      ( (PositionalCursor) iterators[1]).reset2();
    }
    else {
      ( (PositionalCursor) iterators[0]).reset2();
    }
  }

  public void setCurrent(Object lastReturnedKey) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method moveOnActualKey() not yet implemented.");
  }

  public Object getCurrent() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getActualKey() not yet implemented.");
  }

  /**
   * Applied to every side, in index order.
   */
  public void addTable(ColumnName table) throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      iterators[i].addTable(table);
    }
  }

  public void dropTable(ColumnName table) throws DatabaseException {
    for (int i = 0; i < iterators.length; i++) {
      iterators[i].dropTable(table);
    }
  }

  public EventMapping openCursor(boolean changeDependent) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getMappingForEventsEffect() not yet implemented.");
  }

  public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnBytes() not yet implemented.");
  }

  public byte[][] findEncodedRowsWhere(ColumnReference[] column) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnBytes() not yet implemented.");
  }

  public void setConditionVariableValueForBytes2(ColumnReference[] column, byte[][] valueMap,
                                                int newValue) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setConditionVariableValueForBytes() not yet implemented.");
  }

  public Object getValueAt(int index) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public byte[] getEncodedValueAt(int index) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getEncodedRows(int[] indexes) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getAllEncodedRows() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnBytes() not yet implemented.");
  }

  /**
   * Builds one connection per side and wraps them all in a single NamedIterator under a fixed
   * name.
   */
  public IteratorBase getConnection() throws DatabaseException {
    int length = iterators.length;
    IteratorBase[] iterator = new IteratorBase[length];
    for (int i = 0; i < length; i++) {
      iterator[i] = iterators[i].getConnection();
    }
    return new NamedIterator("RepetableIterator", iterator, null, null, null);
  }

  public void addCondition(ColumnRegistry colReg) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method initializeRowMapping() not yet implemented.");
  }

  public Object getValuesFor(ColumnName[] columnNames) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public boolean advanceTo(Object key) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method seekKeyAddress() not yet implemented.");
  }

  public Object getCursorKey() throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getPhysicalAddress() not yet implemented.");
  }

  public void insertRows(Object[][] rows) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method setKeyCount() not yet implemented.");
  }

  public Object getUpdatedEffect(ColumnReference[] column, Object[] returningList) throws
      DatabaseException {
    throw new UnsupportedOperationException("getUpdatedEffect() Not Supported");
  }

  public ExtraInfo getResultInfo() throws
      DatabaseException {
    throw new UnsupportedOperationException("Method Not Supported");
  }
}
