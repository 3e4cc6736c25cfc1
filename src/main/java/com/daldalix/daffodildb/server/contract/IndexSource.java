/*
 * Declares an accessor that returns an array of ColumnDef, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;

public interface IndexSource {
  public ColumnDef[] getIndexes() throws DatabaseException;
}
