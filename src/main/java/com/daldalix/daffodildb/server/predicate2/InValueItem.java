package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * One further item of a list: {@code <comma> <value expression>}.
 */
public class InValueItem {
  public Comma _Scomma948436051;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _valueexpression0});
  }
}
