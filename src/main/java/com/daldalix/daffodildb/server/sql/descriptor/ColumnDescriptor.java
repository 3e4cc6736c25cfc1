package com.daldalix.daffodildb.server.sql.descriptor;

import com.daldalix.daffodildb.server.sql.column.ColumnName;

/**
 * Names the column (or columns) of an index column description; a column built from others (a
 * merged or function column) also holds the columns it spans, their positions and its table.
 */
public class ColumnDescriptor {

  String[] columnNames;
  private ColumnDescriptor[] sourceColumns;
  private ColumnName sourceTable;
  private int position;
  private int startPosition;
  private int endPosition;

  public ColumnDescriptor() {
  }

  public void setColumnNames(String[] columnNames) {
    this.columnNames = columnNames;
  }

  /** The last part of its name ([schema, table,] column). */
  public String getName() {
    return columnNames == null ? null : columnNames[columnNames.length - 1];
  }

  public void setSourceColumns(ColumnDescriptor[] sourceColumns) {
    this.sourceColumns = sourceColumns;
  }

  public void setSourceTable(ColumnName sourceTable) {
    this.sourceTable = sourceTable;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /** Its value in a row's values: the one at its position. */
  public Object getValue(Object row) {
    return ((Object[]) row)[position];
  }

  public int getStartPosition() {
    return startPosition;
  }

  public void setStartPosition(int startPosition) {
    this.startPosition = startPosition;
  }

  public int getEndPosition() {
    return endPosition;
  }

  public void setEndPosition(int endPosition) {
    this.endPosition = endPosition;
  }

  /** A described column has no default value. */
  public Object getDefaultValue() {
    return null;
  }

  /** Lets go of the columns and table it was built from. */
  public void release() {
    sourceColumns = null;
    sourceTable = null;
  }
}
