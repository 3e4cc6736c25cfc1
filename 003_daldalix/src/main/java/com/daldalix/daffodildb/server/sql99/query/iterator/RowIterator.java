package com.daldalix.daffodildb.server.sql99.query.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

/**
 * Iterates the rows of a table or index. nextMatching goes to the first row, moveNext to the next
 * one; getKeys()[0] holds the int[] of the key columns; insert(key) positions on the row with that
 * key and tells whether there is one.
 */
public interface RowIterator {

  boolean nextMatching() throws DatabaseException;

  boolean moveNext() throws DatabaseException;

  Object getRow() throws DatabaseException;

  Object[] getKeys() throws DatabaseException;

  boolean insert(Object key) throws DatabaseException;

  /** Whether there is no row; by default it goes to the first row to find out. */
  default boolean isEmpty() throws DatabaseException {
    return !nextMatching();
  }

  /** Goes back before the first row; the next nextMatching reads the rows anew. */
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
}
