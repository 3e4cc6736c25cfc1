package com.daldalix.daffodildb.server.sql99.execution.iterator;

import com.daldalix.common.exception.DatabaseException;

/**
 * The rows of a query as a statement gives them back: first and next move (false past the last
 * row) and getObject gives the current row, an Object[] of the select list's values.
 */
public interface QueryIterator {
  boolean first() throws DatabaseException;

  boolean next() throws DatabaseException;

  Object getObject() throws DatabaseException;
}
