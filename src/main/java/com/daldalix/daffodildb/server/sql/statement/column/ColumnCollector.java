package com.daldalix.daffodildb.server.sql.statement.column;

/**
 * Collects the columns a statement uses (StatementListener).
 */
public interface ColumnCollector {
}
