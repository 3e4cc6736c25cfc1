/*
 * Holds the privileges of a GRANT or REVOKE and the object they apply to, and rebuilds the text by
 * joining the parts in source order.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.routine.TableReference;

/**
 * Parse node of {@code <privileges> ::= <object privileges> ON <object name>}.
 */
public class Privileges {
  public Object _objectprivileges2;
  public ReservedWord _SRESERVEDWORD12065439221;
  /**
   * RevokeStatement.run reads _tablename0 from this field to find the table it revokes on.
   */
  public TableReference _objectname0;

  public String toString() {
    return NodeText.join(new Object[] {
        _objectprivileges2,
        _SRESERVEDWORD12065439221,
        _objectname0});
  }
}
