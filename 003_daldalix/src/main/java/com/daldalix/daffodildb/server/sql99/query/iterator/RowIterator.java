package com.daldalix.daffodildb.server.sql99.query.iterator;

import com.daldalix.common.exception.DatabaseException;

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
}
