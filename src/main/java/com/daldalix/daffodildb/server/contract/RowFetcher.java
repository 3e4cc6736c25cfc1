/*
 * Fetches rows as an array of ColumnReference in a single call that is given an ExecutionContext,
 * and throws DatabaseException if the fetch fails.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.variable.ColumnReference;

public interface RowFetcher {
  public ColumnReference[] fetchRows(ExecutionContext context) throws DatabaseException;
}
