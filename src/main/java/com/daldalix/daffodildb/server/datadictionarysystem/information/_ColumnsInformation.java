package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Externalizable;

/**
 * The user columns of a table as a client sees them, by position.
 */
public interface _ColumnsInformation extends Externalizable {
  String getColumnTypeName(int index);

  String getColumnName(int index);

  String getRelatedTable(int index);

  int getColumnCount();

  String[] getColumnNames();

  int getSize(int index);

  String[] getPrimaryKeys();

  String getRelation(int index);

  int getPrecision(int index);

  int getScale(int index);

  boolean isNullable(int index);

  int getColumnIndex(String columnName);

  boolean isPrimaryKey(int index);

  Object getDefaultValue(int index);
}
