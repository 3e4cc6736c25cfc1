/*
 * Maps an array of ColumnName inputs to an array of ColumnReference results in one call, and
 * throws DatabaseException if the mapping fails.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.variable.ColumnReference;

public interface ExpressionMapper {
  public ColumnReference[] translate(ColumnName[] params) throws DatabaseException;
}
