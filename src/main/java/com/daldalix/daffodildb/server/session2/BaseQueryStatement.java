package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

/**
 * A prepared query: each execute checks the values of its parameters against the statement info
 * (their ColumnMetadata) and runs the prepared plan with them (PlanStatement.execute), giving its
 * rows.
 */
public class BaseQueryStatement implements PlanStatement {
  protected PlanStatement queryExecutor;
  /** The query as given: the SQL text. */
  protected Object plan;
  protected Object statementInfo;
  protected int mode;
  protected int maxRows;
  protected String name;
  protected DatabaseSession2 session;

  public BaseQueryStatement(PlanStatement statement, int mode, ColumnMetadata columnMetadata,
                            String name, String cmdText, DatabaseSession2 connection) {
    this.queryExecutor = statement;
    this.mode = mode;
    this.statementInfo = columnMetadata;
    this.name = name;
    this.plan = cmdText;
    this.session = connection;
  }

  public Object execute(Object[] listOfValues) throws DatabaseException {
    StatementSupport.prepare(plan, listOfValues, statementInfo);
    return queryExecutor.execute(listOfValues);
  }

  public String toString() {
    return String.valueOf(plan);
  }
}
