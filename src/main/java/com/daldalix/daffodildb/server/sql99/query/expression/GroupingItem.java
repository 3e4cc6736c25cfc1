package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;

/**
 * One further item of a list: {@code <comma> <column reference>}.
 */
public class GroupingItem {
  public Comma _Scomma948436051;
  public ColumnReference _columnreference0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _columnreference0});
  }
}
