package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;

import java.io.Serializable;

/**
 * Per-column metadata whose package-private fields TableMetadata reads directly (also named
 * sql.column.ColumnInfo: one column of a result as it travels to the client).
 */
public class ColumnInfo implements ColumnDescriptor, Serializable {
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
