package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.routine.CallStatement;
import com.daldalix.daffodildb.server.session.UserSession;
import com.daldalix.daffodildb.server.sql99.dml.DeleteStatement;
import com.daldalix.daffodildb.server.sql99.dml.InsertStatement;
import com.daldalix.daffodildb.server.sql99.dml.PositionedDeleteStatement;
import com.daldalix.daffodildb.server.sql99.dml.PositionedUpdateStatement;
import com.daldalix.daffodildb.server.sql99.dml.UpdateStatement;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.statements.SchemaStatement;
import com.daldalix.common.exception.DatabaseException;

/**
 * A prepared statement other than a query: each execute binds the values of its parameters and
 * runs it in its session (Evaluable.run), giving its result (a row count for a row statement, 0
 * when it gives none). A schema statement (mode 2) runs inside a data dictionary transaction, a
 * row statement or a CALL (mode 1) as one unit.
 */
public class BaseStatement implements PlanStatement {
  protected Evaluable evaluable;
  protected DatabaseSession2 session;
  protected String name;
  protected int mode;
  /** The parameters of the statement (a database.general.ColumnMetadata). */
  protected Object statementInfo;

  public BaseStatement(StatementOwner destination, Evaluable statement, String name) {
    this.session = destination.getStatementSession();
    this.evaluable = statement;
    this.name = name;
    this.mode = statement instanceof SchemaStatement ? 2 : statement instanceof InsertStatement
        || statement instanceof UpdateStatement || statement instanceof DeleteStatement
        || statement instanceof PositionedUpdateStatement
        || statement instanceof PositionedDeleteStatement || statement instanceof CallStatement ?
        1 : 0;
    this.statementInfo = StatementSupport.describe(StatementSupport.getParameters(statement).length,
                                                   null);
  }

  public Object execute(Object[] listOfValues) throws DatabaseException {
    StatementSupport.prepare(evaluable, listOfValues, statementInfo);
    Object result = mode == 2 ? runDefinition() : mode == 1 ? runRows() : evaluable.run(session);
    return result == null ? new Integer(0) : result;
  }

  /**
   * Runs a row statement as one unit: the row layer ends each row's change on its own (and
   * commits it in autocommit), so the statement sets a savepoint and holds autocommit off while
   * it runs; a failure rolls back to the savepoint, success commits in autocommit.
   */
  Object runRows() throws DatabaseException {
    UserSession user = (UserSession) session.getServerSessionHandle().getServerSession();
    boolean autoCommit = user.isAutoCommit();
    String savepoint = "statement " + System.identityHashCode(this) + " " + System.nanoTime();
    user.setSavepoint(savepoint);
    user.setAutoCommit(false);
    boolean done = false;
    try {
      Object result = evaluable.run(session);
      done = true;
      return result;
    }
    finally {
      if (!done)
        user.rollbackToSavepoint(savepoint);
      user.releaseSavepoint(savepoint);
      user.setAutoCommit(autoCommit);
      if (autoCommit)
        user.commit();
    }
  }

  /** Runs the statement in a data dictionary transaction, ended when it succeeds. */
  Object runDefinition() throws DatabaseException {
    DataDictionary dd = session.getDataDictionary();
    dd.begin();
    try {
      Object result = evaluable.run(session);
      dd.end();
      return result;
    }
    catch (DatabaseException e) {
      dd.rollback();
      throw e;
    }
  }

  public String toString() {
    return String.valueOf(evaluable);
  }
}
