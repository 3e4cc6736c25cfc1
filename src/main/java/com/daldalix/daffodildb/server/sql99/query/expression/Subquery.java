/*
 * Holds a parenthesised query expression as parsed, keeping both paren tokens so toString rejoins
 * the full text, parens included, in source order through NodeText.join.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <subquery> ::= <left paren> <query expression> <right paren>}.
 */
public class Subquery {
  public LeftParen _Sleftparen6538802412;
  /**
   * The query between the parens; only this part carries meaning, the paren fields serve the text.
   */
  public QueryExpression _queryexpression1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _queryexpression1,
        _Srightparen_18748595140});
  }
}
