package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop trigger statement> ::= DROP TRIGGER <identifier>}.
 */
public class DropTriggerStatement implements SqlStatement {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  public String _identifier0;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _identifier0});
  }
}
