package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <row value element>}.
 */
public class RowValueElementItem {
  public Comma _Scomma948436051;
  public Object _rowvalueelement0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _rowvalueelement0});
  }
}
