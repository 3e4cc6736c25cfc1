package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <data type> ::= <type name> [ <type precision> ]}.
 */
public class DataTypeSpec {
  public TypeName _typename1;
  public TypePrecision _Opttypeprecision0;

  public String toString() {
    return NodeText.join(new Object[] {_typename1, _Opttypeprecision0});
  }
}
