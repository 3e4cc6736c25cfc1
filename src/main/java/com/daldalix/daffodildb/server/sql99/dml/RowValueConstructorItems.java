package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link RowValueConstructorItem} each.
 */
public class RowValueConstructorItems {
  public RowValueConstructorItem[] _RepScomma94843605rowvalueconstructor0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605rowvalueconstructor0});
  }
}
