package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;

/**
 * One further item of a list: {@code <comma> <sort specification>}.
 */
public class SortSpecificationItem {
  public Comma _Scomma948436051;
  public SortSpecification _sortspecification0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _sortspecification0});
  }
}
