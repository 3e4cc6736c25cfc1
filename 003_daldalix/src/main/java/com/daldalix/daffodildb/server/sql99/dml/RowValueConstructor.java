package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <row value constructor> ::= <left paren> <row value element> [ { <comma>
 * <row value element> }... ] <right paren>}.
 */
public class RowValueConstructor {
  public LeftParen _Sleftparen6538802413;
  public Object _rowvalueelement2;
  public RowValueElementItems _OptRepScomma94843605rowvalueelement1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802413,
        _rowvalueelement2,
        _OptRepScomma94843605rowvalueelement1,
        _Srightparen_18748595140});
  }
}
