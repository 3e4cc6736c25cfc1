package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <referencing clause> ::= REFERENCING <old or new values alias> [
 * <old or new values alias> ]}.
 */
public class ReferencingClause {
  public ReservedWord _SRESERVEDWORD12065439222;
  public Object _oldornewvaluesalias1;
  public Object _Optoldornewvaluesalias0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _oldornewvaluesalias1,
        _Optoldornewvaluesalias0});
  }
}
