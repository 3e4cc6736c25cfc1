package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <parenthesized table reference> ::= <left paren> <table reference>
 * <right paren>}.
 */
public class ParenthesizedTableReference {
  public LeftParen _Sleftparen6538802412;
  public FromTableReference _tablereference1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _tablereference1,
        _Srightparen_18748595140});
  }
}
