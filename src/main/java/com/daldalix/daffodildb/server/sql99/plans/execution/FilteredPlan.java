/*
 * Wraps one plan with the ConditionBearer the planner chose for its table; setup must run first,
 * because every other method dereferences the plan and condition it stores. When the bearer is
 * applicable in the session, openIteratorFor gives its condition to the wrapped plan's
 * openIteratorFor; otherwise it reads the wrapped plan's rows and filters them. Either way,
 * remainingCondition and any extra condition are then ANDed and tested in memory. Estimates and
 * metadata combine the bearer's condition with the wrapped plan's own.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.explain.ExplainablePlan;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.naming.Aliasable;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.plans.conditions.ConditionUtils;

/**
 * A table's plan with the condition the planner put on that table: when the condition applies in
 * the session the plan takes it itself (an index plan seeks by it, a view hands it to its query),
 * otherwise the rows are filtered by it.
 */
public class FilteredPlan extends AbstractSinglePlan
    implements FilteredTablePlan, ExplainablePlan, Aliasable {

  private TablePlan plan;
  private ConditionBearer condition;
  private TableDetail table;

  /** A condition on the given tables, applicable in any session. */
  public static ConditionBearer bearer(final RangeBound condition, final TableDetail[] tables) {
    // The returned bearer is applicable whenever its condition is non-null, whatever the session,
    // and setCondition replaces that condition in place.
    return new ConditionBearer() {
      private RangeBound bound = condition;

      public void setCondition(RangeBound condition) {
        bound = condition;
      }

      public RangeBound getCondition() {
        return bound;
      }

      public TableDetail[] getTables() {
        return tables;
      }

      public boolean isApplicable(DatabaseSession2 session) {
        return bound != null;
      }
    };
  }

  public void setup(TablePlan plan, ConditionBearer condition, TableDetail tableDetail) {
    this.plan = plan;
    this.condition = condition;
    this.table = tableDetail;
    // Lets getChildren and the inherited child loops see the wrapped plan as the only child.
    childPlans = new TablePlan[] {plan};
  }

  public int getDegree() throws DatabaseException {
    return plan.getDegree();
  }

  public RowIterator openIteratorFor(DatabaseSession2 session, RangeBound more) throws
      DatabaseException {
    // When the bearer is not applicable, the wrapped plan is opened without the condition and
    // every row is tested here.
    RowIterator rows = condition.isApplicable(session)
        ? plan.openIteratorFor(session, condition.getCondition())
        : restrictRows(plan.openIterator(session), session, condition.getCondition());
    RangeBound rest = ConditionUtils.andConditions(remainingCondition, more);
    // When both remainingCondition and the extra condition are absent the AND is null, and the
    // rows are returned with no second pass.
    return rest == null ? rows : restrictRows(rows, session, rest);
  }

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    // Both conditions are ANDed first, so the inherited computeRowsFor divides by 3 once for each
    // part of the combined condition.
    return computeRowsFor(ConditionUtils.andConditions(condition.getCondition(), remainingCondition),
        plan.estimateRowCount(session), session);
  }

  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    // The wrapped plan's cost for one pass under the bearer's condition; remainingCondition adds
    // no cost here.
    return plan.estimateCostFor(session, condition.getCondition(), 1);
  }

  public double estimateCostFor(DatabaseSession2 session, RangeBound more, long rowCount) throws
      DatabaseException {
    double cost = estimateCost(session);
    if (more != null)
      cost += more.computeCost(estimateRowCount(session), false);
    // Never scaled by less than 1, as in the other plans.
    return cost * Math.max(rowCount, 1);
  }

  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    return plan.getIndexes();
  }

  public DefaultOrder getOrder() throws DatabaseException {
    return plan.getOrder();
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    return plan.getTableDetails();
  }

  public String getAlias() throws DatabaseException {
    // Example: a table T with condition c gives "[ FILTER T "c" ]" followed, on an indented line,
    // by the wrapped plan's alias.
    return "[ FILTER " + table + " \"" + condition.getCondition() + "\" ]\n  " + plan.getAlias();
  }

  public String toString() {
    return "FILTER[" + plan + "]";
  }

  /** The plan itself, with the condition it applies. */
  public PlanMetaData getResultMetaData() throws DatabaseException {
    PlanMetaData inner = plan.getResultMetaData();
    // The bearer's condition comes first and the wrapped plan's condition follows after " and ";
    // name, children and order come unchanged from the wrapped plan.
    String applied = condition.getCondition() + (inner.getCondition() == null ? "" : " and " + inner.getCondition());
    return new SimplePlanMetaData(inner.getName(), inner.getChildren(), applied, inner.getOrder());
  }
}
