package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * A search condition in parentheses: {@code <left paren> <search condition> <right paren>}.
 */
public class ParenthesizedCondition {
  public LeftParen _Sleftparen6538802412;
  public SearchCondition _searchcondition1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _searchcondition1,
        _Srightparen_18748595140});
  }
}
