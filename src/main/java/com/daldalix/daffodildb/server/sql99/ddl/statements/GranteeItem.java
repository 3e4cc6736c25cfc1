package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <grantee>}.
 */
public class GranteeItem {
  public Comma _Scomma948436051;
  public Object _grantee0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _grantee0});
  }
}
