package com.daldalix.daffodildb.server.variable;

import com.daldalix.common.exception.DatabaseException;

/**
 * Supplies values by column reference: trigger variables, and the rows of a row iterator.
 */
public interface Row {
  Object getValue(ColumnReference reference) throws DatabaseException;

  Object getColumnValues(ColumnReference[] references) throws DatabaseException;
}
