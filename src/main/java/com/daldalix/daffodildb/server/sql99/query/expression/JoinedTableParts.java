package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The repeated joined tables of a table reference, in source order: each a CrossJoin or
 * QualifiedJoin.
 */
public class JoinedTableParts {
  public Object[] _Repjoinedtablepart0;

  public String toString() {
    return NodeText.join(new Object[] {_Repjoinedtablepart0});
  }
}
