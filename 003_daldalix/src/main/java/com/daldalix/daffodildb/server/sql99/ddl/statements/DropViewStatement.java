package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop view statement> ::= DROP VIEW <table name> [ <drop behavior> ]}.
 */
public class DropViewStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public TableIdentifier _tablename1;
  public ReservedWord _Optdropbehavior0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _Optdropbehavior0});
  }
}
