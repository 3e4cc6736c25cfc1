package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link ParameterDeclarationItem} each.
 */
public class ParameterDeclarationItems {
  public ParameterDeclarationItem[] _RepScomma94843605SQLparameterdeclaration0;

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605SQLparameterdeclaration0});
  }
}
