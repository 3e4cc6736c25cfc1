package com.daldalix.daffodildb.server.sql.execution.accessor;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;

/**
 * The columns of a data source's rows (DataSource.getTableSchema, also named
 * sql.execution.table.ColumnCharacteristics).
 */
public interface ColumnCharacteristics extends ColumnInformation {
}
