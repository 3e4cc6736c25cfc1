package com.daldalix.daffodildb.server.sql99.query.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;

/**
 * Iterates the rows of a table or index. seekFirst goes to the first row, moveNext to the next
 * one; getKeys()[0] holds the int[] of the key columns; seek(key) positions on the row with that
 * key and tells whether there is one.
 */
public interface RowIterator {

  boolean seekFirst() throws DatabaseException;

  boolean moveNext() throws DatabaseException;

  Object getRow() throws DatabaseException;

  Object[] getKeys() throws DatabaseException;

  boolean seek(Object key) throws DatabaseException;

  /** Whether there is no row; by default it goes to the first row to find out. */
  default boolean isEmpty() throws DatabaseException {
    return !seekFirst();
  }

  /** Goes back before the first row; the next seekFirst reads the rows anew. */
  default void reset() throws DatabaseException {
  }

  /**
   * Gives the columns (a query's parameters) their values for the next reading: values[i] is the
   * value of columns[i]; startIndex is the number the first column has among them. An iterator
   * whose rows take no values ignores them.
   */
  default void setConditionValues(Column[] columns, Object[] values, int startIndex) throws
      DatabaseException {
  }

  // Scrolling and seeking by key (the full-text iterators move their index iterators so); an
  // iterator that cannot do one refuses it with DSE565.

  /** Goes to the first row and tells whether there is one. */
  default boolean moveFirst() throws DatabaseException {
    reset();
    return seekFirst();
  }

  default boolean moveLast() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"moveLast()"});
  }

  default boolean movePrevious() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"movePrevious()"});
  }

  /** Goes to the first row whose key is not below the key (its leading values), if there is one. */
  default boolean locateForward(Object key) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"locateForward()"});
  }

  /** Goes to the last row whose key is not above the key (its leading values), if there is one. */
  default boolean locateBackward(Object key) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"locateBackward()"});
  }

  /** The key of the current row. */
  default Object getKey() throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getKey()"});
  }

  /** The value of the column in the current row. */
  default Object getColumnValue(Column column) throws DatabaseException {
    return ((Object[]) getRow())[column.getIndex()];
  }

  /** The values at the indexes in the current row. */
  default Object getColumnValuesByIndex(int[] indexes) throws DatabaseException {
    Object[] row = (Object[]) getRow(), values = new Object[indexes.length];
    for (int i = 0; i < indexes.length; i++)
      values[i] = row[indexes[i]];
    return values;
  }

  /** The value of the column in the current row as a typed column value. */
  default ColumnValue getFieldValue(Column column) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getFieldValue()"});
  }
}
