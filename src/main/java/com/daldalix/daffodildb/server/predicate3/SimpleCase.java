package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <simple case> ::= CASE <value expression> <simple when clause>... [
 * <else clause> ] END}.
 */
public class SimpleCase {
  public ReservedWord _SRESERVEDWORD12065439224;
  public ValueExpression _valueexpression3;
  public SimpleWhenClauses _Repsimplewhenclause2;
  public ElseClause _Optelseclause1;
  public ReservedWord _SRESERVEDWORD12065439220;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439224,
        _valueexpression3,
        _Repsimplewhenclause2,
        _Optelseclause1,
        _SRESERVEDWORD12065439220});
  }
}
