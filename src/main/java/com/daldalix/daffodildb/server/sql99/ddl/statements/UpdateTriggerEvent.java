package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <update event> ::= UPDATE [ OF <column name list> ]}.
 */
public class UpdateTriggerEvent {
  public ReservedWord _SRESERVEDWORD12065439221;
  public OfColumnsClause _OptSRESERVEDWORD1206543922columnnamelist0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439221,
        _OptSRESERVEDWORD1206543922columnnamelist0});
  }
}
