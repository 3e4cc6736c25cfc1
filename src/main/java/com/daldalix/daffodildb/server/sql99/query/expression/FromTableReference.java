package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Parse node of {@code <table reference> ::= <table primary> [ <joined table part>... ]}.
 */
public class FromTableReference {
  public Object _tableprimary1;
  public JoinedTableParts _OptRepjoinedtablepart0;

  public String toString() {
    return NodeText.join(new Object[] {_tableprimary1, _OptRepjoinedtablepart0});
  }
}
