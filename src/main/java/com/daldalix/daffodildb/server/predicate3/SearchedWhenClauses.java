package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate.SearchedWhenConditionList;

/**
 * The repeated items of a list, in source order: one {@link SearchedWhenClause} each.
 */
public class SearchedWhenClauses {
  public SearchedWhenClause[] _Repsearchedwhenclause0;

  private SearchedWhenConditionList conditions;

  /** The clauses as the predicate layer's list, which evaluates them. */
  public SearchedWhenConditionList getConditionList() {
    if (conditions == null) {
      conditions = new SearchedWhenConditionList();
      conditions.searchedWhenConditions = _Repsearchedwhenclause0;
    }
    return conditions;
  }

  public String toString() {
    return NodeText.join(new Object[] {_Repsearchedwhenclause0});
  }
}
