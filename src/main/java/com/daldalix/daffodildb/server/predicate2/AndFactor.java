package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * One further operand of a boolean term: {@code AND <boolean factor>}.
 */
public class AndFactor {
  public ReservedWord _SRESERVEDWORD12065439221;
  public BooleanFactor _booleanfactor0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _booleanfactor0});
  }
}
