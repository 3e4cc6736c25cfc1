package com.daldalix.daffodildb.server.sql.execution.table;

/**
 * The plan behind a data source's rows (DataSource.getTableInfo); no member of it is called.
 */
public interface IndexHandle {
}
