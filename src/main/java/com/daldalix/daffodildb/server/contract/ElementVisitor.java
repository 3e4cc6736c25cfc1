/*
 * Declares a visit callback that is invoked with a ColumnName, returns nothing and may throw
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;

public interface ElementVisitor {
  public void visit(ColumnName name) throws DatabaseException;
}
