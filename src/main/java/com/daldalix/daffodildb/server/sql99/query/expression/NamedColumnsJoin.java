/*
 * Holds a USING join specification as parsed: the keyword, the parentheses and the column name
 * list, printed back in that order.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * Parse node of {@code <named columns join> ::= USING <left paren> <column name list>
 * <right paren>}.
 */
public class NamedColumnsJoin {
  public ReservedWord _SRESERVEDWORD12065439223;
  public LeftParen _Sleftparen6538802412;
  /**
   * QueryPlanner.fromNode accepts only a JoinCondition as join specification, so a join that
   * carries this node raises DSE565 there.
   */
  public PrivilegeColumnList _columnnamelist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _Sleftparen6538802412,
        _columnnamelist1,
        _Srightparen_18748595140});
  }
}
