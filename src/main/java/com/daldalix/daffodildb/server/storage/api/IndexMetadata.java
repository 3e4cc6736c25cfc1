package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * The columns of an index: names, key names, type codes and sizes, and the conversion of plain
 * values into the stored form of a column.
 */
public interface IndexMetadata {

  String[] getColumnNames() throws DatabaseException;

  String[] getKeyNames() throws DatabaseException;

  int[] getColumnTypes() throws DatabaseException;

  int[] getColumnSizes() throws DatabaseException;

  Object convertValue(int column, Object value) throws DatabaseException;

  Object convertValues(int[] columns, Object[] values) throws DatabaseException;

  int getColumnIndex(String columnName) throws DatabaseException;

  Object toObjects(DataValue[] row) throws DatabaseException;
}
