package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link SearchedWhenClause} each.
 */
public class SearchedWhenClauses {
  public SearchedWhenClause[] _Repsearchedwhenclause0;

  public String toString() {
    return NodeText.join(new Object[] {_Repsearchedwhenclause0});
  }
}
