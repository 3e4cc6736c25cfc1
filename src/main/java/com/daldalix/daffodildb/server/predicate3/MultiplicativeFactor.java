package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * One further operand of a term: {@code <multiplicative operator> <factor>}.
 */
public class MultiplicativeFactor {
  public Object _multiplicativeoperator1;
  public Factor _factor0;

  public String toString() {
    return NodeText.join(new Object[] {_multiplicativeoperator1, _factor0});
  }
}
