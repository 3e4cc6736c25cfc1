/*
 * Holds the EXISTS keyword and the subquery it tests as public fields, and toString rebuilds the
 * predicate's text by joining them in written order.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql99.query.expression.Subquery;

/**
 * Parse node of {@code <exists predicate> ::= EXISTS <subquery>}.
 */
public class ExistsPredicate {
  public ReservedWord _SRESERVEDWORD12065439221;
  public Subquery _subquery0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _subquery0});
  }
}
