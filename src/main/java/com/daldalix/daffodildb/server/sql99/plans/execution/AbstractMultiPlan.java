/*
 * Forms the cross product of all child plans in array order, one child at a time, and keeps only
 * the combinations that meet remainingCondition and then any condition the caller passes. Every
 * open variant runs mergeRows through a RowListIterator source, so each child is read completely
 * into memory. Subclasses fill childPlans; attachCondition narrows remainingCondition by AND.
 * Estimates multiply the children's row counts and model the cost as nested loops, where each
 * child is read once for each combination of the children before it.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.plans.conditions.ConditionUtils;

import java.util.ArrayList;

/**
 * A plan over several child plans (the tables of a from clause): each row is a row of each child
 * in turn, for the combinations that meet the remaining condition.
 */
public abstract class AbstractMultiPlan implements TablePlan {

  /**
   * The array order fixes the value layout of a merged row and the order of getTableDetails.
   */
  protected TablePlan[] childPlans;
  protected RangeBound remainingCondition;

  ArrayList mergeRows(DatabaseSession2 session) throws DatabaseException {
    ArrayList rows = new ArrayList();
    // Starts with one empty row, so the first child's rows simply become the rows; with no
    // children the result is that single empty row, and any child with no rows makes the product
    // empty.
    rows.add(new Object[0]);
    for (int c = 0; c < childPlans.length; c++) {
      // Each child is opened once per mergeRows call, and its rows are paired with every
      // combination built so far.
      ArrayList child = RowListIterator.readAll(childPlans[c].openIterator(session));
      int width = AbstractBinaryPlan.width(childPlans[c]);
      ArrayList merged = new ArrayList();
      // Example: children with 2 and 3 rows give 6 rows, grouped by the first child's row and then
      // in the second child's order.
      for (int i = 0; i < rows.size(); i++) {
        Object[] row = (Object[]) rows.get(i);
        for (int j = 0; j < child.size(); j++) {
          Object[] next = new Object[row.length + width];
          System.arraycopy(row, 0, next, 0, row.length);
          // Exactly width values are copied from each child row, so a child row shorter than its
          // plan's width makes arraycopy throw.
          System.arraycopy((Object[]) child.get(j), 0, next, row.length, width);
          merged.add(next);
        }
      }
      rows = merged;
    }
    // The remaining condition is applied only after the whole product is built, so the
    // intermediate list holds every combination.
    return AbstractSinglePlan.filter(rows, session, remainingCondition);
  }

  private RowIterator open(final DatabaseSession2 session, final RangeBound condition) {
    return new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        // The caller's condition is tested after remainingCondition, on the rows that are left.
        return AbstractSinglePlan.filter(mergeRows(session), session, condition);
      }
    });
  }

  public RowIterator openIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null);
  }

  public RowIterator openIteratorFor(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return open(session, condition);
  }

  public RowIterator openIteratorAt(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return open(session, condition);
  }

  public RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null);
  }

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    long rows = 1;
    for (int i = 0; i < childPlans.length; i++)
      rows *= childPlans[i].estimateRowCount(session);
    // Example: children of 4 and 6 rows give 24, and with a remaining condition (24 + 2) / 3 = 8.
    return computeRowsFor(remainingCondition, rows, session);
  }

  public long computeRowsFor(RangeBound condition, long rows, DatabaseSession2 session) throws
      DatabaseException {
    return condition == null ? rows : (rows + 2) / 3;
  }

  /** Each child is read once for each combination of the rows before it. */
  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    double cost = 0;
    long combinations = 1;
    for (int i = 0; i < childPlans.length; i++) {
      // Example: costs 5 and 3 with 10 and 20 rows give 5 + 10 * 3 = 35; combinations ends at 200,
      // which is what the remaining condition is costed over.
      cost += combinations * childPlans[i].estimateCost(session);
      combinations *= childPlans[i].estimateRowCount(session);
    }
    return remainingCondition == null ? cost : cost + remainingCondition.computeCost(combinations, false);
  }

  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    double cost = estimateCost(session);
    if (condition != null)
      cost += condition.computeCost(estimateRowCount(session), false);
    // Never scaled by less than 1, so a rowCount of zero still costs one pass.
    return cost * Math.max(rowCount, 1);
  }

  public double estimateTotalCost(DatabaseSession2 session) throws DatabaseException {
    return estimateCost(session);
  }

  public double estimateCostAt(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    return estimateCostFor(session, condition, rowCount);
  }

  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    return new ConditionedOrderedPlan[0];
  }

  public TablePlan getSourcePlan() throws DatabaseException {
    return this;
  }

  public DefaultOrder getOrder() throws DatabaseException {
    return null;
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    ArrayList tables = new ArrayList();
    for (int i = 0; i < childPlans.length; i++)
      tables.addAll(java.util.Arrays.asList(childPlans[i].getTableDetails()));
    return (TableDetail[]) tables.toArray(new TableDetail[tables.size()]);
  }

  public TableDetail[] getOutputTables() throws DatabaseException {
    return getTableDetails();
  }

  public void attachCondition(ConditionBearer condition) throws DatabaseException {
    // Conditions accumulate by AND across calls and are tested only after the full product.
    remainingCondition = ConditionUtils.andConditions(remainingCondition, condition.getCondition());
  }

  public boolean containsTable(TableDetail tableDetail) throws DatabaseException {
    for (int i = 0; i < childPlans.length; i++)
      if (childPlans[i].containsTable(tableDetail))
        return true;
    return false;
  }

  public TablePlan[] getChildren() throws DatabaseException {
    // Returns the field array itself, so changes through it change this plan's children.
    return childPlans;
  }

  public boolean isUpdatable() throws DatabaseException {
    return false;
  }
}
