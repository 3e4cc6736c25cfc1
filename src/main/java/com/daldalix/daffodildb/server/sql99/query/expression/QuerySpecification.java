package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <query specification> ::= SELECT [ <set quantifier> ] <select list>
 * <table expression>}.
 */
public class QuerySpecification {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _Optsetquantifier2;
  public Object _selectlist1;
  public TableExpression _tableexpression0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _Optsetquantifier2,
        _selectlist1,
        _tableexpression0});
  }
}
