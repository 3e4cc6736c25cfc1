package com.daldalix.daffodildb.server.sql.execution.accessor;

import com.daldalix.common.exception.DatabaseException;

/**
 * Reads and writes the columns of a row by their number, from 1.
 */
public interface ColumnAccessor {

  Object getColumnValue(int index, Object row) throws DatabaseException;

  void setColumnValue(int index, Object value, Object row) throws DatabaseException;
}
