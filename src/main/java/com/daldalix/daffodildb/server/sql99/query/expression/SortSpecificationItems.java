package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link SortSpecificationItem} each.
 */
public class SortSpecificationItems {
  public SortSpecificationItem[] _RepScomma94843605sortspecification0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605sortspecification0});
  }
}
