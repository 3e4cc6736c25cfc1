package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link FromTableReferenceItem} each.
 */
public class FromTableReferenceItems {
  public FromTableReferenceItem[] _RepScomma94843605tablereference0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605tablereference0});
  }
}
