/*
 * Declares a callback, onStatementD, that receives a ColumnCollector, returns nothing and may
 * throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.statement.column.ColumnCollector;

public interface StatementListener {
  public void onStatementD(ColumnCollector collector) throws DatabaseException;
}
