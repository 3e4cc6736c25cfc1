package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link OrTerm} each.
 */
public class OrTerms {
  public OrTerm[] _RepSRESERVEDWORD1206543922booleanterm0;

  public String toString() {
    return NodeText.join(new Object[] {_RepSRESERVEDWORD1206543922booleanterm0});
  }
}
