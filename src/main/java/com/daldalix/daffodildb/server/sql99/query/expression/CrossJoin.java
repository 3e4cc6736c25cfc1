/*
 * Holds a cross join as parsed: the two keywords and the joined table primary.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <cross join> ::= CROSS JOIN <table primary>}.
 */
public class CrossJoin {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  /**
   * QueryPlanner.fromNode makes this the right side of a join with no ON condition.
   */
  public Object _tableprimary0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _tableprimary0});
  }
}
