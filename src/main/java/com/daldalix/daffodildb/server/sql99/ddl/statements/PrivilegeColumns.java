/*
 * Holds a parenthesised privilege column list as three parts, open paren, columns and close paren,
 * and rebuilds its text by passing them to NodeText.join in that order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.routine.PrivilegeColumnsClause;

/**
 * The columns of a privilege: {@code <left paren> <privilege column list> <right paren>}.
 */
public class PrivilegeColumns {
  public LeftParen _Sleftparen6538802412;
  /**
   * PrivilegeAction keeps a whole node of this type as the optional column part of one privilege.
   */
  public PrivilegeColumnsClause _privilegecolumnlist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _privilegecolumnlist1,
        _Srightparen_18748595140});
  }
}
