package com.daldalix.daffodildb.server.trigger;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.variable.Row;

/**
 * A row deleted, or changed so that it no longer meets a listener's condition: its old values
 * count.
 */
public class UpdateContext extends RowEvent {
  private ConditionExpression condition;
  private Row variableValues;

  public UpdateContext(QualifiedIdentifier tableName, RowAccessor recordVersion, Object sessionId,
                       ConditionExpression condition, Row variableValues) {
    super(tableName, recordVersion, sessionId);
    this.condition = condition;
    this.variableValues = variableValues;
  }

  public ConditionExpression getCondition() {
    return condition;
  }

  public Row getVariableValues() {
    return variableValues;
  }
}
