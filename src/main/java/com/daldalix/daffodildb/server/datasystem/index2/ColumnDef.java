package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;

/**
 * Describes an index of a table: the columns its keys are built from (TableMetadata.getColumns).
 * getOrder and getAscendingFlags both give the per-column ascending flags; getKeyInfo and
 * getColumnIndexes both give the positions of the key columns in the row.
 */
public interface ColumnDef {

  String[] getColumnNames() throws DatabaseException;

  boolean[] getOrder() throws DatabaseException;

  boolean[] getAscendingFlags() throws DatabaseException;

  int[] getKeyInfo() throws DatabaseException;

  int[] getColumnIndexes() throws DatabaseException;
}
