package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <SQL parameter declaration>}.
 */
public class ParameterDeclarationItem {
  public Comma _Scomma948436051;
  public ParameterDeclaration _SQLparameterdeclaration0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _SQLparameterdeclaration0});
  }
}
