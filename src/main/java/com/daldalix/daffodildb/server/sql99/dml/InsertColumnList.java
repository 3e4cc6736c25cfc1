package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * Parse node of {@code <insert column list> ::= <left paren> <column name list> <right paren>}.
 */
public class InsertColumnList {
  public LeftParen _Sleftparen6538802412;
  public PrivilegeColumnList _columnnamelist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _columnnamelist1,
        _Srightparen_18748595140});
  }
}
