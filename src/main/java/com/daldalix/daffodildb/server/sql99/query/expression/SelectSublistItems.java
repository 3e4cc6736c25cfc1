package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link SelectSublistItem} each.
 */
public class SelectSublistItems {
  public SelectSublistItem[] _RepScomma94843605selectsublist0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605selectsublist0});
  }
}
