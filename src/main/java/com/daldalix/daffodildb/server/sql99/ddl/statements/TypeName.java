package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <type name> ::= <type keyword> [ <type keyword> ] [ <type keyword> ]}.
 */
public class TypeName {
  public ReservedWord _typekeyword2;
  public ReservedWord _Opttypekeyword1;
  public ReservedWord _Opttypekeyword0;

  public String toString() {
    return NodeText.join(new Object[] {_typekeyword2, _Opttypekeyword1, _Opttypekeyword0});
  }
}
