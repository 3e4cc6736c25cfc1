package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;

/**
 * Parse node of {@code <SQL parameter declaration list> ::= <left paren> [
 * <SQL parameter declaration> [ { <comma> <SQL parameter declaration> }... ] ] <right paren>}.
 */
public class ParameterDeclarationList {
  public LeftParen _Sleftparen6538802412;
  public ParameterDeclarations _OptSQLparameterdeclarationOptRepScomma94843605SQLparameterdeclaration1;
  public RightParen _Srightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _Sleftparen6538802412,
        _OptSQLparameterdeclarationOptRepScomma94843605SQLparameterdeclaration1,
        _Srightparen_18748595140});
  }
}
