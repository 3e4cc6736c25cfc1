package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.metadata.MetadataException;

/**
 * The columns of a result as a client reads them (rmi.a.TableMetadata), numbered from 1; the type
 * codes are Datatype's.
 */
public interface ColumnInformation {

  int getType(int index) throws DatabaseException;

  /** The number of the named column (in any case); DSE508 for a name it has not. */
  int getColumnIndex(String columnName) throws DatabaseException;

  String getColumnName(int index) throws DatabaseException;

  int getColumnCount() throws DatabaseException;

  String[] getColumnNames() throws DatabaseException;

  int getDisplayWidth(int index) throws DatabaseException;

  String getBaseTableName(int index) throws MetadataException, DatabaseException;

  int getScale(int index) throws DatabaseException;

  int getPrecision(int index) throws DatabaseException;

  String getSchemaName(int index) throws DatabaseException;

  String getTableName(int index) throws DatabaseException;

  int getLength(int index) throws DatabaseException;

  String getLabel(int index) throws DatabaseException;

  String getTypeName(int index) throws DatabaseException;

  boolean isAutoIncrement(int index) throws DatabaseException;

  boolean hasAutoIncrementColumn() throws DatabaseException;
}
