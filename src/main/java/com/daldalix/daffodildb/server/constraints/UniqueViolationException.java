/*
 * Passes the error code and parameters to DatabaseException and carries extra details that are set
 * after construction: whether the failure is a constraint error, the constraint's definition text,
 * and the table, index and key column indexes involved.
 */
package com.daldalix.daffodildb.server.constraints;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * A key a row statement would write twice (DSE382), with the constraint, table and index it
 * breaks.
 */
public class UniqueViolationException extends DatabaseException {
  private boolean constraintError;
  private String constraintDefinition;
  private QualifiedIdentifier table;
  private QualifiedIdentifier index;
  private int[] keyIndexes;

  public UniqueViolationException(String code, Object[] parameters) {
    super(code, parameters);
  }

  public void setConstraintError(boolean constraintError) {
    this.constraintError = constraintError;
  }

  public boolean isConstraintError() {
    return constraintError;
  }

  public void setConstraintDefinition(String constraintDefinition) {
    this.constraintDefinition = constraintDefinition;
  }

  public String getConstraintDefinition() {
    return constraintDefinition;
  }

  /**
   * Sets the three details together; the key index array is kept as passed, not copied.
   */
  public void setIndexDetails(QualifiedIdentifier table, QualifiedIdentifier index, int[] keyIndexes) {
    this.table = table;
    this.index = index;
    this.keyIndexes = keyIndexes;
  }
}
