package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;

/**
 * Parse node of {@code <contains tail> ::= CONTAINS <value expression>}: the full-text search of
 * the words of the value in the text before it (sql99.fulltext.FullTextIndex).
 */
public class ContainsTail {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ValueExpression _valueexpression0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _valueexpression0});
  }
}
