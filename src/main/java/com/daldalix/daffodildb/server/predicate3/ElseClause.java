package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <else clause> ::= ELSE <value expression>}.
 */
public class ElseClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _valueexpression0});
  }
}
