/*
 * Holds one ORDER BY item as parsed: the value expression to sort on and the optional direction,
 * rejoined in source order by toString through NodeText.join.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.routine.SortDirection;
import com.daldalix.daffodildb.server.sql99.g.j.b.OrderByItem;

/**
 * Parse node of {@code <sort specification> ::= <value expression> [ <asc desc type> ]}.
 */
public class SortSpecification implements OrderByItem {
  public ValueExpression _valueexpression1;
  /**
   * The optional ASC or DESC part of the grammar; it is kept as parsed and read elsewhere.
   */
  public SortDirection _Optascdesctype0;

  public String toString() {
    return NodeText.join(new Object[] {_valueexpression1, _Optascdesctype0});
  }
}
