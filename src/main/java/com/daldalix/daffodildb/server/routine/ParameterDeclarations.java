package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The parameters of a routine: {@code <SQL parameter declaration> [ { <comma>
 * <SQL parameter declaration> }... ]}.
 */
public class ParameterDeclarations {
  public ParameterDeclaration _SQLparameterdeclaration1;
  public ParameterDeclarationItems _OptRepScomma94843605SQLparameterdeclaration0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SQLparameterdeclaration1,
        _OptRepScomma94843605SQLparameterdeclaration0});
  }
}
