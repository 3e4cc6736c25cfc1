package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <comparison tail> ::= <comp op> <value expression>}.
 */
public class ComparisonTail {
  public Object _compop1;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_compop1, _valueexpression0});
  }
}
