package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * The value list of an IN predicate: {@code <left paren> <in value list> <right paren>}.
 */
public class InValueListClause {
  public LeftParen _Sleftparen6538802412;
  public InValueList _invaluelist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _invaluelist1,
        _Srightparen_18748595140});
  }
}
