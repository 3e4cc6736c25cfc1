package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * One table a statement reads: its catalog, schema and name, and its definition once resolved.
 * In a query it also has the name it goes by there (its correlation name, else its table name)
 * and the columns of the row it gives: a base table its stored row (the system columns first), a
 * view or derived table the columns of its query.
 */
public class TableDetail {

  public ColumnMetadata tableDefinition;
  private String[] tableName;
  private String alias;
  private String[] columnNames;
  private int[] columnTypes;
  private int typeCode;

  public TableDetail() {
  }

  /** The catalog, schema and name of the table. */
  public void setTableName(String[] tableName) {
    this.tableName = tableName;
  }

  public void setQualifiedName(String[] tableName) {
    setTableName(tableName);
  }

  public QualifiedIdentifier getQualifiedIdentifier() {
    return new QualifiedIdentifier(tableName[0], tableName[1], tableName[2]);
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  /** The name the table goes by in its query. */
  public String getDisplayName() {
    return alias != null ? alias : tableName[2];
  }

  /** The kind of table it stands for in a plan (a view's plan marks it 18). */
  public void setTypeCode(int typeCode) {
    this.typeCode = typeCode;
  }

  public int getTypeCode() {
    return typeCode;
  }

  /** The columns of the row it gives, with their type codes (-1 where unknown). */
  public void setColumns(String[] columnNames, int[] columnTypes) {
    this.columnNames = columnNames;
    this.columnTypes = columnTypes;
  }

  public String[] getColumnNames() throws DatabaseException {
    return columnNames != null ? columnNames : tableDefinition.getColumnNames();
  }

  public int getColumnType(int index) throws DatabaseException {
    return columnNames != null ? columnTypes[index] : tableDefinition.getColumnType(index);
  }

  /** The number of values in its row. */
  public int getWidth() throws DatabaseException {
    return getColumnNames().length;
  }

  /** The position of the named column (in any case) in its row, or -1. */
  public int getColumnIndex(String name) throws DatabaseException {
    String[] names = getColumnNames();
    for (int i = 0; i < names.length; i++)
      if (names[i].equalsIgnoreCase(name))
        return i;
    return -1;
  }

  /** Whether the name (a correlation or table name, maybe qualified) names it. */
  public boolean isNamed(String name) {
    return alias != null ? alias.equalsIgnoreCase(name) : tableName[2].equalsIgnoreCase(name);
  }

  public String toString() {
    return getDisplayName();
  }
}
