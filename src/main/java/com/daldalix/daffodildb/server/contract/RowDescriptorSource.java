/*
 * Declares an accessor that returns an array of ColumnName row descriptors, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

public interface RowDescriptorSource {
  public ColumnName[] getRowDescriptors() throws DatabaseException;
}
