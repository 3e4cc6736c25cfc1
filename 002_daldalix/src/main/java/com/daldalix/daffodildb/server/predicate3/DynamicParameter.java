package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.QuestionMark;

/**
 * Parse node of {@code <dynamic parameter specification> ::= <question mark>}.
 */
public class DynamicParameter {
  public QuestionMark _dynamicparameterspecification0;

  public String toString() {
    return NodeText.join(new Object[] {_dynamicparameterspecification0});
  }
}
