/*
 * Holds a parsed CONSTRAINT name clause; toString rejoins the keyword and the name in source
 * order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <constraint name definition> ::= CONSTRAINT <identifier>}.
 */
public class ConstraintNameDefinition {
  public ReservedWord _SRESERVEDWORD12065439221;
  /**
   * A String, so VariableReference.walk never descends into it.
   */
  public String _identifier0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _identifier0});
  }
}
