/*
 * Declares an accessor that returns rows as a two-dimensional Object array, or throws
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface RowSource {
  public Object[][] getRows() throws DatabaseException;
}
