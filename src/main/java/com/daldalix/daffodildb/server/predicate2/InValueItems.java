package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link InValueItem} each.
 */
public class InValueItems {
  public InValueItem[] _RepScomma94843605valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605valueexpression0});
  }
}
