package com.daldalix.daffodildb.server.variable;

import com.daldalix.daffodildb.server.predicate.ConditionExpression;

/**
 * What a row-change listener registers with (trigger.TriggerManager): a condition, and the values
 * of its referenced columns that key the listener (null for a listener on the condition alone).
 */
public interface ValueRow {
  Row getRow();

  ConditionExpression getCondition();
}
