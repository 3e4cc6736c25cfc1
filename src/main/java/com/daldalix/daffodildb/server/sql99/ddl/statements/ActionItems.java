package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link ActionItem} each.
 */
public class ActionItems {
  public ActionItem[] _RepScomma94843605action0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605action0});
  }
}
