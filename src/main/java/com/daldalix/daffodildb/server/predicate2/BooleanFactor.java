package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <boolean factor> ::= [ NOT ] <boolean primary>}.
 */
public class BooleanFactor {
  public ReservedWord _OptSRESERVEDWORD12065439221;
  public Object _booleanprimary0;

  public String toString() {
    return NodeText.join(new Object[] {_OptSRESERVEDWORD12065439221, _booleanprimary0});
  }
}
