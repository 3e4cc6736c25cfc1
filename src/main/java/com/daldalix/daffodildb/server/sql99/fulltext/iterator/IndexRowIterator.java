package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.value.ColumnValue;

import java.util.ArrayList;

/**
 * The rows of a full-text index (keyword rows {pk, keyword, documentId}, location rows {pk,
 * location}) in the order of its key columns, as the full-text iterators move an index: both
 * ways, to a key, and restricted to the rows whose named columns hold the values
 * setConditionValues gives. Its values are column values (a LONG one a NumericValue); off its
 * rows, before the first or after the last, they are null.
 */
public class IndexRowIterator implements RowIterator {
  private final ArrayList all;
  private final String[] names;
  private final int[] types;
  private final int[] keyColumns;
  private ArrayList rows;
  private int position = -1;

  public IndexRowIterator(ArrayList rows, String[] names, int[] types, int[] keyColumns) throws
      DatabaseException {
    this.names = names;
    this.types = types;
    this.keyColumns = keyColumns;
    final DatabaseException[] failure = new DatabaseException[1];
    all = new ArrayList(rows);
    all.sort((a, b) -> {
      try {
        return compare((Object[]) a, key((Object[]) b));
      }
      catch (DatabaseException ex) {
        failure[0] = ex;
        return 0;
      }
    });
    if (failure[0] != null)
      throw failure[0];
    this.rows = all;
  }

  private Object[] key(Object[] row) {
    Object[] key = new Object[keyColumns.length];
    for (int i = 0; i < key.length; i++)
      key[i] = row[keyColumns[i]];
    return key;
  }

  /** The row's key against the leading values of a key. */
  private int compare(Object[] row, Object[] key) throws DatabaseException {
    for (int i = 0; i < key.length && i < keyColumns.length; i++) {
      int comparison = Comparators.comparator.compare(row[keyColumns[i]], key[i]);
      if (comparison != 0)
        return comparison;
    }
    return 0;
  }

  private Object[] row(int index) {
    return (Object[]) rows.get(index);
  }

  private boolean onRow() {
    return position >= 0 && position < rows.size();
  }

  private int column(Column column) throws DatabaseException {
    for (int i = 0; i < names.length; i++)
      if (names[i].equalsIgnoreCase(column.getName()))
        return i;
    throw new DatabaseException("DSE3515", new Object[] {column.getName()});
  }

  public boolean seekFirst() throws DatabaseException {
    return moveFirst();
  }

  public boolean moveFirst() {
    position = rows.isEmpty() ? -1 : 0;
    return onRow();
  }

  public boolean moveLast() {
    position = rows.size() - 1;
    return onRow();
  }

  public boolean moveNext() {
    if (position < rows.size())
      position++;
    return onRow();
  }

  public boolean movePrevious() {
    if (position >= 0)
      position--;
    return onRow();
  }

  public boolean locateForward(Object key) throws DatabaseException {
    for (position = 0; position < rows.size(); position++)
      if (compare(row(position), (Object[]) key) >= 0)
        return true;
    return false;
  }

  public boolean locateBackward(Object key) throws DatabaseException {
    for (position = rows.size() - 1; position >= 0; position--)
      if (compare(row(position), (Object[]) key) <= 0)
        return true;
    return false;
  }

  /** Goes to the row of the key, if there is one. */
  public boolean seek(Object key) throws DatabaseException {
    return locateForward(key) && compare(row(position), (Object[]) key) == 0;
  }

  public void reset() {
    position = -1;
  }

  /** From now on, only the rows whose columns hold the values (compared as index values). */
  public void setConditionValues(Column[] columns, Object[] values, int startIndex) throws
      DatabaseException {
    ArrayList kept = new ArrayList();
    for (int r = 0; r < all.size(); r++) {
      Object[] row = (Object[]) all.get(r);
      boolean matches = true;
      for (int i = 0; matches && i < columns.length; i++)
        matches = Comparators.comparator.compare(row[column(columns[i])], values[i]) == 0;
      if (matches)
        kept.add(row);
    }
    rows = kept;
    position = -1;
  }

  public Object getRow() {
    return onRow() ? row(position) : null;
  }

  public Object[] getKeys() {
    return new Object[] {keyColumns};
  }

  public Object getKey() throws DatabaseException {
    return onRow() ? getColumnValuesByIndex(keyColumns) : null;
  }

  public Object getColumnValue(Column column) throws DatabaseException {
    int index = column(column);
    return onRow() ? DataUtils.createValue(types[index], row(position)[index]) : null;
  }

  public Object getColumnValuesByIndex(int[] indexes) {
    ColumnValue[] values = new ColumnValue[indexes.length];
    for (int i = 0; onRow() && i < indexes.length; i++)
      values[i] = DataUtils.createValue(types[indexes[i]], row(position)[indexes[i]]);
    return values;
  }

  public ColumnValue getFieldValue(Column column) throws DatabaseException {
    return (ColumnValue) getColumnValue(column);
  }

  public String toString() {
    return "IndexRows" + java.util.Arrays.asList(names);
  }
}
