package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

import java.text.Collator;

/**
 * The columns of a table as the data dictionary describes them (also named TableDefinition), by
 * position: the system columns first, then the user columns.
 */
public interface ColumnMetadata {
  int getColumnCount() throws DatabaseException;

  String[] getColumnNames() throws DatabaseException;

  int getColumnType(int index) throws DatabaseException;

  /** The positions of the named columns; an unknown name gives DSE255. */
  int[] getColumnIndexes(String[] columnNames) throws DatabaseException;

  /** The position of the named column (in any case), or -1. */
  int getColumnIndex(String columnName) throws DatabaseException;

  int getSize(int index) throws DatabaseException;

  String[] getPrimaryKeys() throws DatabaseException;

  /** The table a foreign key column refers to, or null. */
  String getRelatedTable(int index) throws DatabaseException;

  /** The referenced column of a foreign key column, or null. */
  String getRelation(int index) throws DatabaseException;

  int getPrecision(int index) throws DatabaseException;

  int getScale(int index) throws DatabaseException;

  /** 1 when the column takes nulls, 0 when it does not. */
  int isNullable(int index) throws DatabaseException;

  Collator getCollator() throws DatabaseException;

  /** The kind of the table (TABLE_TYPE for a base table, the kind prepared queries drop-check). */
  int getTableType() throws DatabaseException;

  int TABLE_TYPE = 19;
}
