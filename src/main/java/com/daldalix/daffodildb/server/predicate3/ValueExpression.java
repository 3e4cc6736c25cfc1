package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <value expression> ::= <term> [ { <additive operator> <term> }... ]}.
 */
public class ValueExpression {
  public Term _term1;
  public AdditiveTerms _OptRepadditiveoperatorterm0;

  public String toString() {
    return NodeText.join(new Object[] {_term1, _OptRepadditiveoperatorterm0});
  }
}
