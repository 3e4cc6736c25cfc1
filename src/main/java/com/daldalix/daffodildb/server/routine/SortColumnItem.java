package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

/**
 * One further item of a list: {@code <comma> <column nameOptasc desc type>}.
 */
public class SortColumnItem {
  public Comma _Scomma948436052;
  public ColumnName _columnname1;
  public SortDirection _Optascdesctype0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436052, _columnname1, _Optascdesctype0});
  }
}
