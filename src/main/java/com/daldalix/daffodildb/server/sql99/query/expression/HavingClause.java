/*
 * Holds a having clause as parsed: the HAVING keyword and its search condition.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;

/**
 * Parse node of {@code <having clause> ::= HAVING <search condition>}.
 */
public class HavingClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  /**
   * The planner reads only this condition, resolving it and collecting its set functions for the
   * grouping.
   */
  public SearchCondition _searchcondition0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _searchcondition0});
  }
}
