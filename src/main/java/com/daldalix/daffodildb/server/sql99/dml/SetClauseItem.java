package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <set clause>}.
 */
public class SetClauseItem {
  public Comma _Scomma948436051;
  public SetClause _setclause0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _setclause0});
  }
}
