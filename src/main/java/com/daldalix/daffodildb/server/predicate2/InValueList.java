package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <in value list> ::= <value expression> [ { <comma> <value expression> }...
 * ]}.
 */
public class InValueList {
  public ValueExpression _valueexpression1;
  public InValueItems _OptRepScomma94843605valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_valueexpression1, _OptRepScomma94843605valueexpression0});
  }
}
