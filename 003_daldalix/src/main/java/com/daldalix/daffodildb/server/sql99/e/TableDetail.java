package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * One table a statement reads: its catalog, schema and name, and its definition once resolved.
 */
public class TableDetail {

  public ColumnMetadata tableDefinition;
  private String[] tableName;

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
}
