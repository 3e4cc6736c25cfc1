/*
 * Holds a COMMIT [WORK] statement as parsed; run commits the transaction of the session it is
 * given, and toString rejoins COMMIT with the optional WORK word.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <commit statement> ::= COMMIT [ WORK ]}.
 */
public class CommitStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439221;
  public ReservedWord _OptSRESERVEDWORD12065439220;

  /** Commits the session's transaction. */
  public Object run(Object session) throws DatabaseException {
    ((DatabaseSession2) session).commitTransaction();
    // Nothing is produced by the commit; the caller gets null.
    return null;
  }

  /**
   * Object.clone makes a shallow copy, so the copy shares both reserved-word nodes with this one.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_SRESERVEDWORD12065439221, _OptSRESERVEDWORD12065439220});
  }
}
