package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;

/**
 * The table of a dropped index: {@code ON <table name>}.
 */
public class OnTableClause {
  public ReservedWord _SRESERVEDWORD12065439221;
  public TableIdentifier _tablename0;

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _tablename0});
  }
}
