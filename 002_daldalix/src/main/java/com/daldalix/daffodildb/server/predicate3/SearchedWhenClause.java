package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;

/**
 * Parse node of {@code <searched when clause> ::= WHEN <search condition> THEN
 * <value expression>}.
 */
public class SearchedWhenClause {
  public ReservedWord _SRESERVEDWORD12065439223;
  public SearchCondition _searchcondition2;
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _searchcondition2,
        _SRESERVEDWORD12065439221,
        _valueexpression0});
  }
}
