package com.daldalix.daffodildb.server.sql.column;

/**
 * A column definition of an access key (IndexSource.getIndexes).
 */
public interface ColumnDef {
}
