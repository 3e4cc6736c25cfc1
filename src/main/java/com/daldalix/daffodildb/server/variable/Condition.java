package com.daldalix.daffodildb.server.variable;

import com.daldalix.common.exception.DatabaseException;

/**
 * One condition of an index seek. Evaluated against a row of key values, it gives an object whose
 * hashCode is the comparison result: 0 on a match, negative or positive for the direction.
 */
public interface Condition {
  Object evaluate(Row row) throws DatabaseException;
}
