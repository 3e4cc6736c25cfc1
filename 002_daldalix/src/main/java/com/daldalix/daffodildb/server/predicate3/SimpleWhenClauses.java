package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link SimpleWhenClause} each.
 */
public class SimpleWhenClauses {
  public SimpleWhenClause[] _Repsimplewhenclause0;

  public String toString() {
    return NodeText.join(new Object[] {_Repsimplewhenclause0});
  }
}
