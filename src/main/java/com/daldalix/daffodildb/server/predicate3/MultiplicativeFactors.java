package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated items of a list, in source order: one {@link MultiplicativeFactor} each.
 */
public class MultiplicativeFactors {
  public MultiplicativeFactor[] _Repmultiplicativeoperatorfactor0;

  public String toString() {
    return NodeText.join(new Object[] {_Repmultiplicativeoperatorfactor0});
  }
}
