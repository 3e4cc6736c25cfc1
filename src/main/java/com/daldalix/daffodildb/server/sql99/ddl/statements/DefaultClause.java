/*
 * Holds the parsed DEFAULT keyword and its value expression. toString rejoins both, in source
 * order, into the clause's text.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <default clause> ::= DEFAULT <value expression>}.
 */
public class DefaultClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _valueexpression0});
  }
}
