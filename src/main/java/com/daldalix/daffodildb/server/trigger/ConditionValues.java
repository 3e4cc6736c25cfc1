/*
 * Holds a listener's registration condition and the key values of its referenced columns. It
 * answers value lookups by finding a reference's position among the condition's referenced
 * columns.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Row;
import com.daldalix.daffodildb.server.variable.ValueRow;

/**
 * A listener's registration (TriggerManager.register): a condition and, when given, the values of
 * its referenced columns (getReferencedColumns, in order) that key the listener.
 */
public class ConditionValues implements ValueRow, Row {
  private ConditionExpression condition;
  private Object[] values;

  public ConditionValues(ConditionExpression condition, Object[] values) {
    this.condition = condition;
    this.values = values;
  }

  /**
   * Null when no values were given, so the registration keys on the condition alone.
   */
  public Row getRow() {
    return values == null ? null : this;
  }

  public ConditionExpression getCondition() {
    return condition;
  }

  /**
   * Matches by identity, not equals, against the condition's referenced columns in their order. A
   * reference not among them gives null.
   */
  public Object getValue(ColumnReference reference) throws DatabaseException {
    ColumnReference[] references = condition.getReferencedColumns(null);
    for (int i = 0; i < references.length; i++)
      if (references[i] == reference)
        return values[i];
    return null;
  }

  /**
   * One entry per requested reference, in the same order; unmatched references are null.
   */
  public Object getColumnValues(ColumnReference[] references) throws DatabaseException {
    Object[] found = new Object[references.length];
    for (int i = 0; i < found.length; i++)
      found[i] = getValue(references[i]);
    return found;
  }
}
