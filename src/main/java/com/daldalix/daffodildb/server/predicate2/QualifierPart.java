package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Period;

/**
 * A further part of a qualified name: {@code <period> <identifier>}.
 */
public class QualifierPart {
  public Period _Speriod_9917261431;
  public String _identifier0;

  public String toString() {
    return NodeText.join(new Object[] {_Speriod_9917261431, _identifier0});
  }
}
