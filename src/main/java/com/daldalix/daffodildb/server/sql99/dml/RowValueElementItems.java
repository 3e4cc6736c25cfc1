package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link RowValueElementItem} each.
 */
public class RowValueElementItems {
  public RowValueElementItem[] _RepScomma94843605rowvalueelement0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605rowvalueelement0});
  }
}
