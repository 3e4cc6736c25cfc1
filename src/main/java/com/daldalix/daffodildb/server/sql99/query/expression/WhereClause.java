/*
 * Holds a WHERE clause as parsed: the reserved word and its search condition. evaluate hands the
 * condition node itself to the caller, and toString rejoins the clause text.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.sql.clause.Clause;

/**
 * Parse node of {@code <where clause> ::= WHERE <search condition>}.
 */
public class WhereClause implements Clause, Cloneable {
  public ReservedWord _SRESERVEDWORD12065439221;
  public SearchCondition _searchcondition0;

  /** The clause's condition. */
  public Object evaluate(Object applicable) {
    return _searchcondition0;
  }

  /**
   * Object.clone makes a shallow copy, so the copy shares the reserved-word and search-condition
   * nodes with this one.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _searchcondition0});
  }
}
