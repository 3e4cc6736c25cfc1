/*
 * Holds the right-hand side of a LIKE predicate as public fields, and toString joins them in
 * written order to rebuild its text.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.routine.NegatableKeyword;

/**
 * Parse node of {@code <like tail> ::= { [ NOT ] LIKE } <value expression> [ <escape clause> ]}.
 */
public class LikeTail {
  public NegatableKeyword _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439222;
  public ValueExpression _valueexpression1;
  /**
   * Optional in the grammar, and its own toString gives its text.
   */
  public EscapeClause _Optescapeclause0;

  public String toString() {
    return NodeText.join(new Object[] {
        _OptSRESERVEDWORD1206543922SRESERVEDWORD12065439222,
        _valueexpression1,
        _Optescapeclause0});
  }
}
