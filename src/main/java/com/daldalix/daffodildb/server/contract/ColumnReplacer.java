/*
 * Declares a single operation that takes an old and a new ColumnDescriptor array, returns nothing,
 * and reports failure only through DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;

public interface ColumnReplacer {
  public void replaceColumns(ColumnDescriptor[] oldCols, ColumnDescriptor[] newCols) throws DatabaseException;
}
