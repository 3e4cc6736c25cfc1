package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <qualified join> ::= [ <join type> ] JOIN <table primary>
 * <join specification>}.
 */
public class QualifiedJoin {
  public Object _Optjointype3;
  public ReservedWord _SRESERVEDWORD12065439222;
  public Object _tableprimary1;
  public Object _joinspecification0;

  public String toString() {
    return NodeText.join(new Object[] {
        _Optjointype3,
        _SRESERVEDWORD12065439222,
        _tableprimary1,
        _joinspecification0});
  }
}
