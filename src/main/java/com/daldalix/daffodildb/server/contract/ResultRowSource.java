/*
 * Declares an accessor that returns result rows as an array of ColumnReference, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;

public interface ResultRowSource {
  public ColumnReference[] getResultRows() throws DatabaseException;
}
