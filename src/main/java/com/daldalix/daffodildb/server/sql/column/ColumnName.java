package com.daldalix.daffodildb.server.sql.column;

import com.daldalix.database.general.RecordStore;

/**
 * Names a table that statement columns belong to (ColumnDescriptor.getTableDetails); change sets
 * key their per-table values by it.
 */
public interface ColumnName {
  /**
   * The column layout of the table, which maps a column name to its index.
   */
  RecordStore getColumnInfo();

  String getSchemaName();

  String getTableName();
}
