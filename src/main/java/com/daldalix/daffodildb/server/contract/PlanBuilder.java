/*
 * Collects calls that act on plan steps and query nodes. prepareStep and attachNode each take a
 * PlanStep, with attachNode also taking the ExecutionContext, while compileNode and rewriteNode
 * each return a QueryContext. getOutputColumns exposes the output as ColumnDescriptor entries, and
 * every method may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.execution.plan.PlanStep;
import com.daldalix.daffodildb.server.sql.execution.plan.ScanCondition;

public interface PlanBuilder {
  public void prepareStep(PlanStep step) throws DatabaseException;

  public void attachNode(ExecutionContext context, PlanStep step) throws DatabaseException;

  /**
   * compileNode needs the context, the condition, the ScanCondition and the column descriptors all
   * in one call to produce its QueryContext.
   */
  public QueryContext compileNode(ExecutionContext context, ConditionExpression expr, ScanCondition scan,
                                ColumnDescriptor[] cols) throws DatabaseException;

  public QueryContext rewriteNode(ExecutionContext context) throws DatabaseException;

  public ColumnDescriptor[] getOutputColumns() throws DatabaseException;
}
