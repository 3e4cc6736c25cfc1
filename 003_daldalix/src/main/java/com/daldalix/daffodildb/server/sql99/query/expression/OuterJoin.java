package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <outer join type> ::= <outer join kind> [ OUTER ]}.
 */
public class OuterJoin {
  public ReservedWord _outerjoinkind1;
  public ReservedWord _OptSRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {_outerjoinkind1, _OptSRESERVEDWORD12065439220});
  }
}
