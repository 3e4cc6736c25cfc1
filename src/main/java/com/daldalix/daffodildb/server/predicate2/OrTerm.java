package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * One further operand of a search condition: {@code OR <boolean term>}.
 */
public class OrTerm {
  public ReservedWord _SRESERVEDWORD12065439221;
  public BooleanTerm _booleanterm0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _booleanterm0});
  }
}
