package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.statement.DataStatement;
import com.daldalix.common.exception.DatabaseException;

/**
 * The action statement of a trigger made by CREATE TRIGGER: its plan runs the statement in the
 * session of the context the trigger fires in.
 */
public class TriggerStatement implements DataStatement {
  private DbObject statement;

  public TriggerStatement(DbObject statement) {
    this.statement = statement;
  }

  public Column[] getReferencedColumns(DatabaseSession2 session) {
    return null;
  }

  public Object run(SessionContext prepared) {
    return new ExecutionPlan() {
      public Object execute(SessionContext context) throws DatabaseException {
        return statement.run(context.getDatabaseSession());
      }
    };
  }

  public Object clone() {
    return this;
  }

  public String toString() {
    return statement.toString();
  }
}
