/*
 * Gives a base table's rows to the planner, either all of them or those meeting a condition. Each
 * iterator reads lazily through readRows, which IndexPlan overrides to seek and sort. The rows are
 * then cut by remainingCondition, held through the table's TableRowRetriever, and sorted by order
 * when the caller asks for an ordered iterator and an order was set. Costs count one unit per row
 * seen, plus each condition's own cost per row. getIndexes puts this scan first, ahead of the
 * index plans set by setIndexPlans.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.explain.ExplainablePlan;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.naming.Aliasable;
import com.daldalix.daffodildb.server.sql99.query.plan.ScanPlanFactory;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

import java.util.ArrayList;

/**
 * The plan of a base table: its rows as the session sees them (its own uncommitted rows, not
 * other sessions'), full rows with the system columns first, held as the query's own
 * (TableRowRetriever.hold). Its indexes (getIndexes) are this
 * full scan and an IndexPlan for each index made on the table; the planner takes the cheapest
 * for its condition.
 */
public class TableScanPlan extends AbstractSinglePlan
    implements ScanPlanFactory, ConditionedOrderedPlan, ExplainablePlan, Aliasable {

  protected final TableDetail table;
  protected DefaultOrder order;
  /**
   * Empty until setIndexPlans is called, so getIndexes then gives this scan alone.
   */
  private ConditionedOrderedPlan[] indexes = new ConditionedOrderedPlan[0];

  public TableScanPlan(TableDetail table) {
    this.table = table;
  }

  /** The plans over the table's indexes, besides this full scan. */
  public void setIndexPlans(ConditionedOrderedPlan[] indexPlans) {
    indexes = indexPlans;
  }

  public int getDegree() throws DatabaseException {
    return table.getWidth();
  }

  /** The session's rows of the table that meet the condition (none: all). */
  protected ArrayList readRows(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    // Reads every row the session sees and only then tests the condition, so a full scan costs the
    // same whatever the condition bounds.
    return filter(RowListIterator.readAll(session.getRowIterator(table.getQualifiedIdentifier(),
        null)), session, condition);
  }

  /**
   * The rows are read only when the iterator first asks for them, so a plan opened and never
   * iterated reads nothing.
   */
  private RowIterator open(final DatabaseSession2 session, final RangeBound condition,
                           boolean ordered) throws DatabaseException {
    RowIterator rows = new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        // readRows is dispatched on the runtime class, so an IndexPlan gives its seek or sort
        // here. remainingCondition is applied after the plan's own condition.
        ArrayList rows = filter(readRows(session, condition), session, remainingCondition);
        ((TableRowRetriever) session.getServerSessionHandle().getRowRetriever(
            table.getQualifiedIdentifier())).hold(rows);
        return rows;
      }
    });
    // openIteratorAt and openUnorderedIterator pass false, so they skip the sort even when an
    // order is set.
    return ordered && order != null ? ColumnNames.applyOrder(rows, this, session, order) : rows;
  }

  public RowIterator openIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null, true);
  }

  public RowIterator openIteratorFor(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return open(session, condition, true);
  }

  public RowIterator openIteratorAt(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return open(session, condition, false);
  }

  public RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null, false);
  }

  // ------------------------------------------------------------------ cost

  /** The rows of the table the session sees. */
  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    // Counts by reading the whole table, so each cost estimate reads every row once.
    return RowListIterator.readAll(session.getRowIterator(table.getQualifiedIdentifier(), null)).size();
  }

  /** A full scan reads every row and tests the conditions on each. */
  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    return estimateCostFor(session, null, 1);
  }

  /**
   * For 100 rows and a two-part ConditionBound, with no remaining condition and rowCount 5: (100 +
   * 100*2) * 5 = 1500.
   */
  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    long rows = estimateRowCount(session);
    double cost = rows;
    if (condition != null)
      cost += condition.computeCost(rows, false);
    if (remainingCondition != null)
      cost += remainingCondition.computeCost(rows, false);
    // A rowCount of 0 or less is taken as 1, so the cost of a single scan is never scaled down to
    // nothing.
    return cost * Math.max(rowCount, 1);
  }

  // ------------------------------------------------------------------ the plan

  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    // Index 0 is always this full scan, followed by the index plans in the order they were set.
    ConditionedOrderedPlan[] all = new ConditionedOrderedPlan[indexes.length + 1];
    all[0] = this;
    System.arraycopy(indexes, 0, all, 1, indexes.length);
    return all;
  }

  public void setRemainingCondition(RangeBound condition) throws DatabaseException {
    remainingCondition = condition;
  }

  public void setOrder(DefaultOrder order) throws DatabaseException {
    this.order = order;
  }

  public DefaultOrder getOrder() throws DatabaseException {
    return order;
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    return new TableDetail[] {table};
  }

  public boolean isUpdatable() throws DatabaseException {
    return true;
  }

  public String getAlias() throws DatabaseException {
    return "TABLESCAN[" + table.getQualifiedIdentifier().getIdentifier() + "]";
  }

  public String toString() {
    return "TABLESCAN[" + table + "]";
  }

  public PlanMetaData getResultMetaData() throws DatabaseException {
    return new SimplePlanMetaData("TableScan " + table.getQualifiedIdentifier().getIdentifier()
        + (table.getDisplayName().equals(table.getQualifiedIdentifier().name) ? "" : " " + table.getDisplayName()),
        null, remainingCondition == null ? null : remainingCondition.toString(),
        order == null ? null : order.toString());
  }
}
