/*
 * Holds one prepared trigger action: the column references found in its statement, the execution
 * plan obtained by running that statement, and the statement itself, whose text toString returns.
 * TriggerDefinition builds these, and callers read them through TriggerActionInfo.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

public class TriggerAction implements TriggerActionInfo {

//Constructor starts here///////////////////////////////////////////////////////

  public TriggerAction(Column[] statements, ExecutionPlan plan, SqlStatement source) {
    this.statements = statements;
    this.plan = plan;
    this.source = source;
  }

//Constructor ends here/////////////////////////////////////////////////////////

//Methods starts here///////////////////////////////////////////////////////////

  public Column[] getStatements() {
    return statements;
  }

  public ExecutionPlan getPlan() {
    return plan;
  }

  public String toString() {

    return source.toString();
  }

//Methods ends here/////////////////////////////////////////////////////////////

//Fields starts here////////////////////////////////////////////////////////////

  private Column[] statements;
  private ExecutionPlan plan;
  private SqlStatement source;

//Fields ends here//////////////////////////////////////////////////////////////
}
