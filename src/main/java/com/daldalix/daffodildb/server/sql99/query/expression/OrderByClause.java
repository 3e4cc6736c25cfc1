/*
 * Holds an order by clause as parsed: two keywords, a first sort specification and the optional
 * further ones.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <order by clause> ::= ORDER BY <sort specification> [ { <comma>
 * <sort specification> }... ]}.
 */
public class OrderByClause {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  /**
   * QueryPlanner.order reads this specification first, then each further item's, so keys compare
   * in that order with the first deciding first.
   */
  public SortSpecification _sortspecification1;
  public SortSpecificationItems _OptRepScomma94843605sortspecification0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _sortspecification1,
        _OptRepScomma94843605sortspecification0});
  }
}
