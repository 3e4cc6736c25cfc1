package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <term> ::= <factor> [ { <multiplicative operator> <factor> }... ]}.
 */
public class Term {
  public Factor _factor1;
  public MultiplicativeFactors _OptRepmultiplicativeoperatorfactor0;

  public String toString() {
    return NodeText.join(new Object[] {_factor1, _OptRepmultiplicativeoperatorfactor0});
  }
}
