package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link SetClauseItem} each.
 */
public class SetClauseItems {
  public SetClauseItem[] _RepScomma94843605setclause0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605setclause0});
  }
}
