/*
 * Holds a parsed CHECK ( search condition ), and toString rejoins its pieces in source order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;

/**
 * Parse node of {@code <check constraint definition> ::= CHECK <left paren> <search condition>
 * <right paren>}.
 */
public class CheckConstraintDefinition {
  public ReservedWord _SRESERVEDWORD12065439223;
  public LeftParen _Sleftparen6538802412;
  /**
   * Being public and underscore-named, this field is visited by VariableReference.walk, which can
   * put values in place of the condition's column references; a private field or one named without
   * the underscore is skipped.
   */
  public SearchCondition _searchcondition1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _Sleftparen6538802412,
        _searchcondition1,
        _Srightparen_18748595140});
  }
}
