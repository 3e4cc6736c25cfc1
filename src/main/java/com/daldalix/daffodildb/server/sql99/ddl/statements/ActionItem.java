package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <action>}.
 */
public class ActionItem {
  public Comma _Scomma948436051;
  public Object _action0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _action0});
  }
}
