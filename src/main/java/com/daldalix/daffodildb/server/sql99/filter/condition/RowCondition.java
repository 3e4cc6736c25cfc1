package com.daldalix.daffodildb.server.sql99.filter.condition;

import com.daldalix.common.exception.DatabaseException;

/**
 * The condition rows of a table are read under.
 */
public interface RowCondition {
  /** Whether the row (full, system columns first) meets the condition. */
  boolean matches(Object[] row) throws DatabaseException;
}
