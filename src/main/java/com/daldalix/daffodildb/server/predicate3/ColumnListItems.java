package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link ColumnListItem} each.
 */
public class ColumnListItems {
  public ColumnListItem[] _RepScomma94843605columnname0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605columnname0});
  }
}
