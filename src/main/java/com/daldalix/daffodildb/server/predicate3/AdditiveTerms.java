package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link AdditiveTerm} each.
 */
public class AdditiveTerms {
  public AdditiveTerm[] _Repadditiveoperatorterm0;

  public String toString() {
    return NodeText.join(new Object[] {_Repadditiveoperatorterm0});
  }
}
