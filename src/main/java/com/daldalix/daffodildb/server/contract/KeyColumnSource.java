/*
 * Declares an accessor that returns the key columns as a ColumnDescriptor array, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;

public interface KeyColumnSource {
  public ColumnDescriptor[] getKeyColumns() throws DatabaseException;
}
