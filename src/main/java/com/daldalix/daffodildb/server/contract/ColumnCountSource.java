/*
 * Declares one call that returns the column count as an int, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface ColumnCountSource {
  public int getColumnCount() throws DatabaseException;
}
