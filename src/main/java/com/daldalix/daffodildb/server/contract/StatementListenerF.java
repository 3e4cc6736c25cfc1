/*
 * Declares a callback, onStatementF, that receives a ColumnCollector, returns nothing and may
 * throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.statement.column.ColumnCollector;

public interface StatementListenerF {
  public void onStatementF(ColumnCollector collector) throws DatabaseException;
}
