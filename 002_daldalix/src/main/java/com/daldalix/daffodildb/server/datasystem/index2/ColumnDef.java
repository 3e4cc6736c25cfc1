package com.daldalix.daffodildb.server.datasystem.index2;

/**
 * Describes an index of a table: the columns its keys are built from (TableMetadata.getColumns).
 */
public interface ColumnDef {
}
