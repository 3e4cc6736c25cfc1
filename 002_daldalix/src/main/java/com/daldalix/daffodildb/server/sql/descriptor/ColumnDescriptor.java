package com.daldalix.daffodildb.server.sql.descriptor;

/**
 * Names the column (or columns) of an index column description.
 */
public class ColumnDescriptor {

  String[] columnNames;

  public ColumnDescriptor() {
  }

  public void setColumnNames(String[] columnNames) {
    this.columnNames = columnNames;
  }
}
