package com.daldalix.rmi.a;

import java.io.Serializable;

/**
 * Per-column metadata whose package-private fields TableMetadata reads directly.
 */
class ColumnInfo implements Serializable {
  private static final long serialVersionUID = -1204197512041975L;

  public ColumnInfo(){}
  String columnName;
  String tableName;
  String schemaName;
  String baseTableName;

  int length,displayWidth,type,scale,precision;
  String typeName,label;
  boolean autoIncrement;
 }
