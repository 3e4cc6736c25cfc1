package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.btree.IndexPosition;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.sql99.e.ColumnMeta;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.daffodildb.server.storage.api.UpdatableRecordSet;
import com.daldalix.daffodildb.server.storage.api.WritableRecordSet;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * The record set of a stored table in the order of the B-tree over its key columns (the IndexTable
 * of its TableIndex, whose values are record positions). It stands on one entry of the tree; the
 * row of that entry is read through a QueryCursor, and writes go through the QueryCursor too (it
 * keeps the tree in step), in the transaction of the store. A key is one DataValue for a key of
 * one column, else one per column; plain values are converted through the metadata. Keys are
 * compared with the given comparator, which for a range covers only the first key columns.
 */
public class TableRecordSet implements WritableRecordSet, UpdatableRecordSet, RowIterator {

  private StoreSession session;
  private IndexTable index;
  private QueryCursor rows;
  private IndexMetadata metadata;
  private int[] keyColumns;
  private BaseComparator comparator;
  private Row position;
  /** -1 before the first entry, 0 on an entry, 1 past the last one. */
  private int state = -1;

  public TableRecordSet(StoreSession session, TableIndex table, IndexMetadata metadata,
                        int[] keyColumns, BaseComparator comparator) throws DatabaseException {
    this.session = session;
    this.metadata = metadata;
    this.keyColumns = keyColumns;
    this.comparator = comparator;
    index = table.getIndexTable();
    rows = (QueryCursor) table.getCursor();
    position = index.newRow();
  }

  public Object[] getKeys() {
    return new Object[] {keyColumns};
  }

  public BaseComparator getComparatorType() {
    return comparator;
  }

  /** A copy of the entry the set is on, or null. */
  public Object getCurrentEntry() throws DatabaseException {
    return state == 0 ? ( (IndexPosition) position).clone() : null;
  }

  private boolean moved(boolean moved, int end) {
    state = moved ? 0 : end;
    if (!moved)
      position = index.newRow();
    return moved;
  }

  public boolean seekFirst() throws DatabaseException {
    position = index.newRow();
    return moved(index.moveNext(position), 1);
  }

  public boolean seekLast() throws DatabaseException {
    position = index.newRow();
    return moved(index.movePrevious(position), -1);
  }

  public boolean moveNext() throws DatabaseException {
    return state == 1 ? false : state == -1 ? seekFirst() : moved(index.moveNext(position), 1);
  }

  public boolean movePrevious() throws DatabaseException {
    return state == -1 ? false : state == 1 ? seekLast() : moved(index.movePrevious(position), -1);
  }

  /** From the current entry (the first, before the start) on to the first entry not below key. */
  public boolean seekForward(Object key) throws DatabaseException {
    if (state == 1 || state == -1 && !seekFirst())
      return false;
    key = toKey(key);
    while (comparator.compare(position.getKey(), key) < 0) {
      if (!moveNext())
        return false;
    }
    return true;
  }

  /** From the current entry (the last, past the end) back to the last entry not above key. */
  public boolean seekBackward(Object key) throws DatabaseException {
    if (state == -1 || state == 1 && !seekLast())
      return false;
    key = toKey(key);
    while (comparator.compare(position.getKey(), key) > 0) {
      if (!movePrevious())
        return false;
    }
    return true;
  }

  public boolean seekNearest(Object key, boolean forward) throws DatabaseException {
    state = forward ? -1 : 1;
    return forward ? seekForward(key) : seekBackward(key);
  }

  /** Goes to the first entry with exactly this key and tells whether there is one. */
  public boolean seek(Object key) throws DatabaseException {
    return seekNearest(key, true) && comparator.compare(position.getKey(), toKey(key)) == 0;
  }

  public Object getRow() throws DatabaseException {
    if (state != 0)
      throw new DatabaseException("DSE2019", new Object[] {new Integer(state)});
    rows.moveTo(position.getValue());
    return rows.getRow();
  }

  public Object getValueAt(int index) throws DatabaseException {
    return ( (Object[]) getRow())[index];
  }

  public Object getValuesAt(int[] indices) throws DatabaseException {
    Object[] row = (Object[]) getRow();
    Object[] values = new Object[indices.length];
    for (int i = 0; i < indices.length; i++)
      values[i] = row[indices[i]];
    return values;
  }

  public void prepareForUpdate() throws DatabaseException {
    session.getTransaction();
  }

  /** Deletes the current row; moves go on from where it stood. */
  public void delete() throws DatabaseException {
    getRow();
    rows.delete(session.getTransaction());
  }

  /** Replaces the current row and stands on its entry again (its key may have changed). */
  public void setCurrentRow(Object row) throws DatabaseException {
    getRow();
    Object[] values = (Object[]) row;
    DataValue[] newRow = new DataValue[values.length];
    for (int i = 0; i < values.length; i++)
      newRow[i] = (DataValue) metadata.convertValue(i, values[i]);
    rows.update(session.getTransaction(), newRow);
    Object newPosition = rows.getPosition();
    if (seekNearest(keyOf(newRow), true)) {
      while (!newPosition.equals(position.getValue()) && moveNext())
        ;
    }
  }

  public void updateColumns(int[] indices, Object[] values) throws DatabaseException {
    Object[] row = (Object[]) getRow();
    for (int i = 0; i < indices.length; i++)
      row[indices[i]] = values[i];
    setCurrentRow(row);
  }

  public void updateCellsAt(int[] indices, ColumnValue[] values) throws DatabaseException {
    updateColumns(indices, values);
  }

  public void updateCell(int index, ColumnValue value) throws DatabaseException {
    updateColumns(new int[] {index}, new Object[] {value});
  }

  /**
   * The key columns of the current row take the values the expressions make of its key (where an
   * expression is given); false when the set is on no entry.
   */
  public boolean updateMatching(Expression[] expressions) throws DatabaseException {
    if (state != 0)
      return false;
    setCurrentRow(mapRow(expressions));
    return true;
  }

  /**
   * Deletes the entry whose key the expressions make of the current key; false when the set is on
   * no entry or there is no such entry.
   */
  public boolean deleteMatching(Expression[] expressions) throws DatabaseException {
    if (state != 0)
      return false;
    DataValue[] row = (DataValue[]) mapRow(expressions);
    if (!seek(keyOf(row)))
      return false;
    delete();
    return true;
  }

  private Object[] mapRow(Expression[] expressions) throws DatabaseException {
    Object key = position.getKey();
    Object[] row = (Object[]) getRow();
    for (int i = 0; i < expressions.length && i < keyColumns.length; i++) {
      if (expressions[i] != null)
        row[keyColumns[i]] = metadata.convertValue(keyColumns[i], expressions[i].run(key));
    }
    return row;
  }

  public int rowCount() throws DatabaseException {
    Row row = index.newRow();
    int count = 0;
    while (index.moveNext(row))
      count++;
    return count;
  }

  /** Whether the table holds a row with the key of this row (values by column). */
  public boolean containsRow(Object row) throws DatabaseException {
    Object[] values = (Object[]) row;
    DataValue[] converted = new DataValue[values.length];
    for (int i = 0; i < keyColumns.length; i++)
      converted[keyColumns[i]] = (DataValue) metadata.convertValue(keyColumns[i], values[keyColumns[i]]);
    return index.find(keyOf(converted)) != null;
  }

  /** The largest key, or null for an empty table. */
  public Object getLastKey() throws DatabaseException {
    Row row = index.newRow();
    return index.movePrevious(row) ? row.getKey() : null;
  }

  /** A stored table keeps no column metas. */
  public ColumnMeta[] getColumnMetas() {
    return null;
  }

  private Object keyOf(DataValue[] row) {
    return QueryCursor.key(keyColumns, row);
  }

  /** A key as the tree holds it; an array of values gives the first columns of the key. */
  private Object toKey(Object key) throws DatabaseException {
    if (keyColumns.length == 1)
      return metadata.convertValue(keyColumns[0], key instanceof Object[] ? ( (Object[]) key)[0] : key);
    Object[] values = (Object[]) key;
    int[] columns = new int[values.length];
    System.arraycopy(keyColumns, 0, columns, 0, values.length);
    return metadata.convertValues(columns, values);
  }
}
