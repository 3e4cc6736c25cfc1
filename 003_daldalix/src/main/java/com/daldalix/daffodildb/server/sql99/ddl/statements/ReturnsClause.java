package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <returns clause> ::= RETURNS <data type>}.
 */
public class ReturnsClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  public DataTypeSpec _datatype0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _datatype0});
  }
}
