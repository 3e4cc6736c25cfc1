package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <simple when clause> ::= WHEN <value expression> THEN <value expression>}.
 */
public class SimpleWhenClause {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ValueExpression _valueexpression2;
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _valueexpression2,
        _SRESERVEDWORD12065439221,
        _valueexpression0});
  }
}
