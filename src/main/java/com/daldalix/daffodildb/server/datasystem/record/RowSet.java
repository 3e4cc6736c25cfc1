package com.daldalix.daffodildb.server.datasystem.record;

import com.daldalix.common.exception.DatabaseException;

/**
 * The values of one record (FieldAccessor.findColumn, ValueEvaluator.evaluate).
 */
public interface RowSet {
  /** The values at the given column positions, in that order. */
  Object[] getValues(int[] columns) throws DatabaseException;
}
