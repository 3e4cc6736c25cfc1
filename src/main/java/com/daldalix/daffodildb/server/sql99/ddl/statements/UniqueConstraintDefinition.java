package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * Parse node of {@code <unique constraint definition> ::= <unique specification> <left paren>
 * <column name list> <right paren>}.
 */
public class UniqueConstraintDefinition {
  public Object _uniquespecification3;
  public LeftParen _Sleftparen6538802412;
  public PrivilegeColumnList _columnnamelist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _uniquespecification3,
        _Sleftparen6538802412,
        _columnnamelist1,
        _Srightparen_18748595140});
  }
}
