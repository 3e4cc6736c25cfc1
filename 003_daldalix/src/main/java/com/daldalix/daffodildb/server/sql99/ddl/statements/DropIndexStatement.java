package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop index statement> ::= DROP INDEX <identifier> [ ON <table name> ]}.
 */
public class DropIndexStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public String _identifier1;
  public OnTableClause _OptSRESERVEDWORD1206543922tablename0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _identifier1,
        _OptSRESERVEDWORD1206543922tablename0});
  }
}
