package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * A privilege on columns: SELECT, INSERT, UPDATE or REFERENCES {@code [ <left paren>
 * <privilege column list> <right paren> ]}.
 */
public class PrivilegeAction {
  public ReservedWord _SRESERVEDWORD12065439221;
  public PrivilegeColumns _OptSleftparen653880241privilegecolumnlistSrightparen_18748595140;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439221,
        _OptSleftparen653880241privilegecolumnlistSrightparen_18748595140});
  }
}
