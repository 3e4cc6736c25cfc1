/*
 * Holds a ROLLBACK statement as parsed; run rolls back through the session it is given, either the
 * whole transaction or, when a TO SAVEPOINT clause is present, only to that savepoint.
 */
package com.daldalix.daffodildb.server.sql99.transaction;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session.UserSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <rollback statement> ::= ROLLBACK [ WORK ] [ <savepoint clause> ]}.
 */
public class RollbackStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _OptSRESERVEDWORD12065439221;
  /**
   * Set only when TO SAVEPOINT was written; run chooses its path by whether this is null.
   */
  public SavepointClause _Optsavepointclause0;

  /** Rolls the session's transaction back, or its row changes made since the savepoint. */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    // No savepoint clause: the whole transaction is rolled back through DatabaseSession2 itself.
    if (_Optsavepointclause0 == null) {
      s.rollbackTransaction();
      return null;
    }
    ((UserSession) s.getServerSessionHandle().getServerSession()).rollbackToSavepoint(
        _Optsavepointclause0._identifier0);
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _OptSRESERVEDWORD12065439221,
        _Optsavepointclause0});
  }
}
