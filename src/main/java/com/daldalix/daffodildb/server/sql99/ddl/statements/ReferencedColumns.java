/*
 * Holds the parenthesised column list that follows the referenced table name, and rebuilds its
 * text by passing both parens and the list to NodeText.join in order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * The referenced columns: {@code <left paren> <column name list> <right paren>}.
 */
public class ReferencedColumns {
  public LeftParen _Sleftparen6538802412;
  /**
   * UniqueConstraintDefinition, ReferentialConstraintDefinition and InsertColumnList use the same
   * list type.
   */
  public PrivilegeColumnList _columnnamelist1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _columnnamelist1,
        _Srightparen_18748595140});
  }
}
