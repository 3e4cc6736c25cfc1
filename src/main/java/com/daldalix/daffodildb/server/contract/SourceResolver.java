/*
 * Resolves an array of DataType from a given RowReader in a single call, which throws
 * DatabaseException on failure.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.rowdata.RowReader;
import com.daldalix.daffodildb.server.trigger.DataType;

public interface SourceResolver {
  public DataType[] resolveSources(RowReader reader) throws DatabaseException;
}
