package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.statements.SchemaStatement;
import com.daldalix.common.exception.DatabaseException;

/**
 * A prepared statement other than a query: each execute binds the values of its parameters and
 * runs it in its session (Evaluable.run), giving its result (a row count for a row statement, 0
 * when it gives none). A schema statement (mode 2) runs inside a data dictionary transaction.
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
    this.mode = statement instanceof SchemaStatement ? 2 : 0;
    this.statementInfo = StatementSupport.describe(StatementSupport.getParameters(statement).length,
                                                   null);
  }

  public Object execute(Object[] listOfValues) throws DatabaseException {
    StatementSupport.prepare(evaluable, listOfValues, statementInfo);
    Object result = mode == 2 ? runDefinition() : evaluable.run(session);
    return result == null ? new Integer(0) : result;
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
