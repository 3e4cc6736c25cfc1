package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <factor> ::= [ <sign> ] <value expression primary>}.
 */
public class Factor {
  public Object _Optsign1;
  public Object _valueexpressionprimary0;

  public String toString() {
    return NodeText.join(new Object[] {_Optsign1, _valueexpressionprimary0});
  }
}
