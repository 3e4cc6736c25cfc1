package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <drop table constraint definition> ::= DROP CONSTRAINT <identifier> [
 * <drop behavior> ]}.
 */
public class DropTableConstraintDefinition {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  public String _identifier1;
  public ReservedWord _Optdropbehavior0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _identifier1,
        _Optdropbehavior0});
  }
}
