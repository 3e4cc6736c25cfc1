package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * One further operand of a value expression: {@code <additive operator> <term>}.
 */
public class AdditiveTerm {
  public Object _additiveoperator1;
  public Term _term0;

  public String toString() {
    return NodeText.join(new Object[] {_additiveoperator1, _term0});
  }
}
