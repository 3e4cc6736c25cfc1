/*
 * Holds a group by clause as parsed: two keywords, a first column reference and the optional
 * further ones.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;

/**
 * Parse node of {@code <group by clause> ::= GROUP BY <column reference> [ { <comma>
 * <column reference> }... ]}.
 */
public class GroupByClause {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  /**
   * QueryPlanner.plan takes this reference first, then each further item's, as the grouping keys
   * in that order.
   */
  public ColumnReference _columnreference1;
  public GroupingItems _OptRepScomma94843605columnreference0;

  /**
   * The text starts with the keywords, as QueryExpression.getQueryClauses passes it on.
   */
  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _columnreference1,
        _OptRepScomma94843605columnreference0});
  }
}
