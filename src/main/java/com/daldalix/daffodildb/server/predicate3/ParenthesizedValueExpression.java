package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <parenthesized value expression> ::= <left paren> <value expression>
 * <right paren>}.
 */
public class ParenthesizedValueExpression {
  public LeftParen _Sleftparen6538802412;
  public ValueExpression _valueexpression1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _valueexpression1,
        _Srightparen_18748595140});
  }
}
