package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <derived column> ::= <value expression> [ <as clause> ]}.
 */
public class DerivedColumn {
  public ValueExpression _valueexpression1;
  public AsClause _Optasclause0;

  public String toString() {
    return NodeText.join(new Object[] {_valueexpression1, _Optasclause0});
  }
}
