package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate.SimpleWhenConditionList;

/**
 * The repeated items of a list, in source order: one {@link SimpleWhenClause} each.
 */
public class SimpleWhenClauses {
  public SimpleWhenClause[] _Repsimplewhenclause0;

  private SimpleWhenConditionList conditions;

  /** The clauses as the predicate layer's list, which evaluates them. */
  public SimpleWhenConditionList getConditionList() {
    if (conditions == null) {
      conditions = new SimpleWhenConditionList();
      conditions.simpleWhenConditions = _Repsimplewhenclause0;
    }
    return conditions;
  }

  public String toString() {
    return NodeText.join(new Object[] {_Repsimplewhenclause0});
  }
}
