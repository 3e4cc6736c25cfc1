/*
 * Declares, with no state of its own, the queries a caller makes of a result's column metadata;
 * most take a column position, and every one may fail with DatabaseException. A few describe the
 * result as a whole instead: the count, table names, cursor, keys, constraints and descriptors.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.core.RowDescriptor;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.metadata.MetadataException;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionaryException;
import com.daldalix.daffodildb.server.trigger.DataType;

/**
 * The full column metadata of a select's result, columns numbered from 1 (what
 * ProjectedSelectCharacteristics presents a subset of): names, labels, aliases, tables, types,
 * sizes, nullability, keys and constraints. getColumnName2 takes the index of the result itself.
 */
public interface ColumnMetaData {
  int getColumnCount() throws DatabaseException;

  String getColumnName(int columnIndex) throws DatabaseException;

  String getColumnName2(int index) throws DatabaseException;

  /**
   * One of only four members that also declare MetadataException, with getTableNames, getTableName
   * and getSchemaName; callers of these must handle both.
   */
  String getColumnLabel(int columnIndex) throws DatabaseException, MetadataException;

  String[] getColumnAliases(int columnIndex) throws DatabaseException;

  String[] getTableNames() throws DatabaseException, MetadataException;

  String getTableName(int columnIndex) throws DatabaseException, MetadataException;

  String getSchemaName(int columnIndex) throws DatabaseException, MetadataException;

  String getColumnSchemaName(int index) throws DatabaseException;

  String getCatalogName(int index) throws DatabaseException;

  String getCursorName() throws DatabaseException;

  int getColumnType(int index) throws DatabaseException;

  String getColumnTypeName(int index) throws DatabaseException;

  String getColumnClassName(int index) throws DatabaseException;

  int getColumnSize(int columnIndex) throws DatabaseException;

  int getColumnPrecision(int index) throws DatabaseException;

  int getColumnScale(int columnIndex) throws DatabaseException;

  /**
   * Nullability comes both as a boolean here and as an int from getColumnNullability.
   */
  boolean isNullable(int index) throws DatabaseException;

  int getColumnNullability(int index) throws DatabaseException;

  boolean isSigned(int columnIndex) throws DatabaseException;

  boolean isReadOnly(int columnIndex) throws DatabaseException;

  /**
   * Takes no column index, like getCursorName and the key and constraint members.
   */
  boolean hasDefault() throws DatabaseException;

  DataType[] getConstraints() throws DatabaseException;

  DataType getPrimaryKey() throws DatabaseException;

  int[] getKeyIndexes() throws DatabaseException;

  int[] getPrimaryKeyIndexes() throws DatabaseException;

  /**
   * Returns this same interface for one position, so the result is queried by these members again.
   */
  ColumnMetaData getSubset(int columnIndex) throws DatabaseException;

  /**
   * The two descriptor members alone also declare DataDictionaryException.
   */
  RowDescriptor getRowDescriptor() throws DatabaseException, DataDictionaryException;

  RowDescriptor getExtendedRowDescriptor() throws DatabaseException, DataDictionaryException;
}
