package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.Comma;
import com.daldalix.daffodildb.server.expression.UnsignedNumericLiteral;

/**
 * The scale of a data type: {@code <comma> <unsigned numeric literal>}.
 */
public class ScaleSpec {
  public Comma _Scomma948436051;
  public UnsignedNumericLiteral _unsignednumericliteral0;

  public String toString() {
    return NodeText.join(new Object[] {_Scomma948436051, _unsignednumericliteral0});
  }
}
