package com.daldalix.daffodildb.server.sql.execution.accessor;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.session.SessionData;

/**
 * Reads and writes the columns of a row by their number, from 1, or by their name.
 */
public interface RowAccessor extends ColumnAccessor {

  Object getObjectByName(SessionData session, String columnName, Object row) throws
      DatabaseException;

  void setObjectByName(String columnName, Object value, Object row) throws DatabaseException;
}
