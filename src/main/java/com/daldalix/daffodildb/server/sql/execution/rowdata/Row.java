package com.daldalix.daffodildb.server.sql.execution.rowdata;

import com.daldalix.common.exception.DatabaseException;

/**
 * The row an expression is evaluated on (an aggregate accumulates it): the values of the row in
 * the layout of the plan that gives it.
 */
public interface Row {
  Object[] getValues() throws DatabaseException;
}
