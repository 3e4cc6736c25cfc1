package com.daldalix.daffodildb.server.variable;

import com.daldalix.common.exception.DatabaseException;

/**
 * A reference to a column (or a variable) whose value an operation or row supplies.
 */
public interface ColumnReference {
  String getColumnName() throws DatabaseException;
  /** Throws DSE565 while the column's position is not yet resolved. */
  int getColumnIndex() throws DatabaseException;
  void setColumnIndex(int index) throws DatabaseException;
}
