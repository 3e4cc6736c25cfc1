/*
 * Exception for a column-level constraint failure. Besides the message id and parameters passed to
 * DatabaseException, it can hold a wrapped cause, the table, the column names and the offending
 * row, each filled in through a setter after construction.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

public class ColumnViolationException extends DatabaseException {
  private DatabaseException nested;
  QualifiedIdentifier sourceTable;
  String[] columnNames;
  /**
   * Transient, so the row values are not written when the exception is serialized and are null
   * after deserialization.
   */
  transient RowSet rowValues;

  public ColumnViolationException(String messageID, Object[] parameters,
                                  DatabaseException ex) {
    super(messageID, parameters);
    nested = ex;
  }

    public void setSourceTable(QualifiedIdentifier sourceTable) {
      this.sourceTable = sourceTable;
    }

    public QualifiedIdentifier getSourceTable() {
      return sourceTable;
    }

    public void setColumnNames(String[] columnNames) {
      this.columnNames = columnNames;
    }

    public String[] getColumnNames() {
      return columnNames;
    }

    public void setRowValues(RowSet rowValues) {
      this.rowValues = rowValues;
    }

    public RowSet getRowValues() {
      return rowValues;
    }

    public DatabaseException getNested() {
      return nested == null ? null : nested;
    }

    public ColumnViolationException(String s, Object[] o) {
      super(s, o);
    }
}
