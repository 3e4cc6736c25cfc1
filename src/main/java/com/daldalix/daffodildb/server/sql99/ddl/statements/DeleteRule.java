/*
 * Holds the two parsed keywords and the referential action, the latter typed only as Object.
 * toString rejoins the three in source order as the rule's text.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <delete rule> ::= ON DELETE <referential action>}.
 */
public class DeleteRule {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  public Object _referentialaction0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _referentialaction0});
  }
}
