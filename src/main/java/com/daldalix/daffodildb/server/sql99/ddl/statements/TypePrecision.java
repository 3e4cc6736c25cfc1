package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.expression.UnsignedNumericLiteral;

/**
 * Parse node of {@code <type precision> ::= <left paren> <unsigned numeric literal> [ <comma>
 * <unsigned numeric literal> ] <right paren>}.
 */
public class TypePrecision {
  public LeftParen _Sleftparen6538802413;
  public UnsignedNumericLiteral _unsignednumericliteral2;
  public ScaleSpec _OptScomma94843605unsignednumericliteral1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802413,
        _unsignednumericliteral2,
        _OptScomma94843605unsignednumericliteral1,
        _Srightparen_18748595140});
  }
}
