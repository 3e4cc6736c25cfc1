/*
 * Holds a correlation spec as parsed, the AS keyword and the identifier, printed back in that
 * order.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <correlation spec> ::= [ AS ] <identifier>}.
 */
public class CorrelationSpec {
  public ReservedWord _OptSRESERVEDWORD12065439221;
  /**
   * The name a table or derived table is known by in the query.
   */
  public String _identifier0;

  public String toString() {
    return NodeText.join(new Object[] {_OptSRESERVEDWORD12065439221, _identifier0});
  }
}
