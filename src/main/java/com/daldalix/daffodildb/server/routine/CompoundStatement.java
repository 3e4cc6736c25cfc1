package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <compound statement> ::= BEGIN [ { <SQL procedure statement> <semicolon>
 * }... ] END}.
 */
public class CompoundStatement implements SqlStatement, Evaluable, CompositeNode {
  public ReservedWord _SRESERVEDWORD12065439222;
  public TerminatedStatements _OptRepSQLprocedurestatementSsemicolon_7140913431;
  public ReservedWord _SRESERVEDWORD12065439220;

  /**
   * Runs the statements of the block in order in the session (a query to its rows) and gives the
   * result of the last (null for an empty block).
   */
  public Object run(Object session) throws DatabaseException {
    Object result = null;
    TerminatedStatement[] statements = _OptRepSQLprocedurestatementSsemicolon_7140913431 == null ?
        new TerminatedStatement[0] :
        _OptRepSQLprocedurestatementSsemicolon_7140913431._RepSQLprocedurestatementSsemicolon_7140913430;
    for (int i = 0; i < statements.length; i++) {
      result = statements[i].getStatement().run(session);
      if (result instanceof PlanStatement)
        result = ((PlanStatement) result).execute(StatementSupport.values(
            StatementSupport.getParameters(statements[i].getStatement())));
    }
    return result;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _OptRepSQLprocedurestatementSsemicolon_7140913431,
        _SRESERVEDWORD12065439220});
  }
}
