package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

/**
 * Parse node of {@code <referential constraint definition> ::= <foreign key> <left paren>
 * <column name list> <right paren> <references specification>}.
 */
public class ReferentialConstraintDefinition {
  public ForeignKey _foreignkey4;
  public LeftParen _Sleftparen6538802413;
  public PrivilegeColumnList _columnnamelist2;
  public RightParen _Srightparen_18748595141;
  public ReferencesSpecification _referencesspecification0;

  public String toString() {
    return NodeText.join(new Object[] {
        _foreignkey4,
        _Sleftparen6538802413,
        _columnnamelist2,
        _Srightparen_18748595141,
        _referencesspecification0});
  }
}
