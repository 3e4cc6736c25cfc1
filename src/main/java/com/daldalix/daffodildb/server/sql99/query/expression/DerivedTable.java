package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <derived table> ::= <subquery> <correlation spec>}.
 */
public class DerivedTable {
  public Subquery _subquery1;
  public CorrelationSpec _correlationspec0;

  public String toString() {
    return NodeText.join(new Object[] {_subquery1, _correlationspec0});
  }
}
