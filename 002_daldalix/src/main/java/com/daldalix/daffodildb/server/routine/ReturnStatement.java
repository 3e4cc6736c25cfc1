package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <return statement> ::= RETURN <value expression>}.
 */
public class ReturnStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _valueexpression0});
  }
}
