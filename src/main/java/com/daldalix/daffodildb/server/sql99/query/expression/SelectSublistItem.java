package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <select sublist>}.
 */
public class SelectSublistItem {
  public Comma _Scomma948436051;
  public Object _selectsublist0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _selectsublist0});
  }
}
