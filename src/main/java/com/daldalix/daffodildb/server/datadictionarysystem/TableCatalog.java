package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * The tables whose foreign keys refer to one table, each as the TableInfo of its key.
 */
public interface TableCatalog {
  TableInfo[] getTables() throws DatabaseException;

  /** Those whose keys may refer through the columns (the handlers test the columns again). */
  TableInfo[] getTables(int[] columns) throws DatabaseException;
}
