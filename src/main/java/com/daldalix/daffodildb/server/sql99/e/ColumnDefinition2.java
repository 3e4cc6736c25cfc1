package com.daldalix.daffodildb.server.sql99.e;

/**
 * Column definition returned by the table metadata contracts (ColumnMetadata, TableMetaData).
 */
public interface ColumnDefinition2 {
}
