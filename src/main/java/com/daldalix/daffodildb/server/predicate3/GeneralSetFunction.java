package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <general set function> ::= <set function type> <left paren> [
 * <set quantifier> ] <value expression> <right paren>}.
 */
public class GeneralSetFunction {
  public ReservedWord _setfunctiontype4;
  public LeftParen _Sleftparen6538802413;
  public ReservedWord _Optsetquantifier2;
  public ValueExpression _valueexpression1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _setfunctiontype4,
        _Sleftparen6538802413,
        _Optsetquantifier2,
        _valueexpression1,
        _Srightparen_18748595140});
  }
}
