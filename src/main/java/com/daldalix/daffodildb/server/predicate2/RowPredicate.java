package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <row predicate> ::= <value expression> <predicate tail>}.
 */
public class RowPredicate {
  public ValueExpression _valueexpression1;
  public Object _predicatetail0;

  public String toString() {
    return NodeText.join(new Object[] {_valueexpression1, _predicatetail0});
  }
}
