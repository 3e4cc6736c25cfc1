package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.NonReservedWord;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * A transition alias of a trigger: {@code OLD [ ROW ] [ AS ] <identifier>} or {@code NEW [ ROW ] [
 * AS ] <identifier>}.
 */
public class TransitionAlias {
  public NonReservedWord _SNONRESERVEDWORD1364442553;
  public ReservedWord _OptSRESERVEDWORD12065439222;
  public ReservedWord _OptSRESERVEDWORD12065439221;
  public String _identifier0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SNONRESERVEDWORD1364442553,
        _OptSRESERVEDWORD12065439222,
        _OptSRESERVEDWORD12065439221,
        _identifier0});
  }
}
