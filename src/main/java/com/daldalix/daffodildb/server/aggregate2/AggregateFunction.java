package com.daldalix.daffodildb.server.aggregate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;

/**
 * A set function over the rows of a group: reset before each group, accumulate each row, then
 * getResult.
 */
public interface AggregateFunction {
  void reset() throws DatabaseException;

  void accumulate(Row row) throws DatabaseException;

  Object getResult() throws DatabaseException;
}
