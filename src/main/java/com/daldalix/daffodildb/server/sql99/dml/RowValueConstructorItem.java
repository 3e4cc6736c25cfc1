package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <row value constructor>}.
 */
public class RowValueConstructorItem {
  public Comma _Scomma948436051;
  public RowValueConstructor _rowvalueconstructor0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _rowvalueconstructor0});
  }
}
