/*
 * Holds the right-hand side of a BETWEEN predicate as public fields, and rebuilds its text by
 * joining them in written order.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.routine.NegatableKeyword;

/**
 * Parse node of {@code <between tail> ::= { [ NOT ] BETWEEN } <value expression> AND
 * <value expression>}.
 */
public class BetweenTail {
  /**
   * The optional NOT together with BETWEEN, kept as one keyword node.
   */
  public NegatableKeyword _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439223;
  public ValueExpression _valueexpression2;
  /**
   * The AND between the two bounds: _valueexpression2 is the bound written first,
   * _valueexpression0 the one written second.
   */
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {
        _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439223,
        _valueexpression2,
        _SRESERVEDWORD12065439221,
        _valueexpression0});
  }
}
