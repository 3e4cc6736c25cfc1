/*
 * Exception for a referential constraint failure. It can wrap a cause and hold the child and
 * parent identifiers plus the column positions involved. getDetails returns these three as an
 * array in child, parent, columns order.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;

public class ReferenceViolationException extends DatabaseException {

  private DatabaseException nested;
  QualifiedIdentifier parentRow;
  QualifiedIdentifier childRow;
  int[] columns;
  /**
   * Starts false and changes only through setReported; getReported reads it back.
   */
  boolean reported = false;

  public ReferenceViolationException(String messageID, Object[] parameters,
                                     DatabaseException ex) {
    super(messageID, parameters);
    nested = ex;
  }

  public DatabaseException getNested() {
    return nested == null ? null : nested;
  }

  public void setReported(boolean b) {
    reported = b;
  }

  public void setRowsAndColumns(QualifiedIdentifier childRow, QualifiedIdentifier parentRow,
                                int[] columns) {
    this.childRow = childRow;
    this.parentRow = parentRow;
    this.columns = columns;
  }

  public boolean getReported() {
    return reported;
  }

  public Object[] getDetails() {
    return new Object[] {
        this.childRow, this.parentRow, this.columns};
  }

  public ReferenceViolationException(String s, Object[] o) {
    super(s, o)
    ;
  }
}
