package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <column name>}.
 */
public class ColumnListItem {
  public Comma _Scomma948436051;
  public ColumnName _columnname0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _columnname0});
  }
}
