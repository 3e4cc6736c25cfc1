/*
 * Joins two child plans by reading both fully into lists and testing every left-right pair (a
 * nested loop in joinRows), then pads unmatched rows with nulls according to joinType. The private
 * open method gives joinRows to a RowListIterator source and filters the joined rows by any extra
 * condition, and every openIterator variant goes through it. Subclasses set tablePlanLeft,
 * tablePlanRight, joinCondition and joinType, and they call refreshChildPlans after changing a
 * side. Row estimates multiply the two sides' counts and keep a third when there is a condition,
 * and cost is modelled as one right-side pass per left row.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.sql99.query.plans.conditions.ConditionUtils;

import java.util.ArrayList;

/**
 * A join of two plans: each row is a left row followed by a right row, for the pairs that meet the
 * join condition (all pairs without one). A left join also gives each left row no right row
 * matched, with nulls for the right's values; a right join the same for the right rows; a full
 * join both.
 */
public abstract class AbstractBinaryPlan implements TablePlan {

  /**
   * These values index KINDS, so joinType must stay within 0 to 3; setJoinType does not check
   * this, and a non-INNER value outside the range would throw in formatName and formatAlias.
   */
  public static final int INNER = 0, LEFT = 1, RIGHT = 2, FULL = 3;
  private static final String[] KINDS = {"INNER", "LEFT", "RIGHT", "FULL"};

  protected TablePlan tablePlanLeft;
  protected TablePlan tablePlanRight;
  protected RangeBound joinCondition;
  /**
   * Not kept in step with the two side fields automatically; refreshChildPlans rebuilds it from
   * them.
   */
  protected TablePlan[] childPlans;
  protected int joinType = INNER;

  public void setJoinType(int joinType) {
    this.joinType = joinType;
  }

  public int getJoinType() {
    return joinType;
  }

  protected void refreshChildPlans() {
    childPlans = new TablePlan[] {tablePlanLeft, tablePlanRight};
  }

  /** The number of values in the rows of a plan. */
  public static int width(TablePlan plan) throws DatabaseException {
    TableDetail[] tables = plan.getTableDetails();
    int width = 0;
    for (int i = 0; i < tables.length; i++)
      width += tables[i].getWidth();
    return width;
  }

  protected String formatName(String name) {
    // With name "JOIN", a LEFT join and a condition c, the result is "JOIN(LEFT)[left][right][c]";
    // an inner join omits the kind and a null condition omits the last bracket.
    return name + (joinType == INNER ? "" : "(" + KINDS[joinType] + ")") + "[" + tablePlanLeft + "]["
        + tablePlanRight + "]" + (joinCondition == null ? "" : "[" + joinCondition + "]");
  }

  protected String formatAlias(String name) throws DatabaseException {
    return "[" + name + (joinType == INNER ? "" : " " + KINDS[joinType]) + "]\n  "
        + tablePlanLeft.getAlias() + "\n  " + tablePlanRight.getAlias()
        + (joinCondition == null ? "" : "\n  [JoinCondition=\"" + joinCondition + "\"]");
  }

  ArrayList joinRows(DatabaseSession2 session) throws DatabaseException {
    // Both sides are read completely before any pairing, so memory grows with both inputs and the
    // right side is read once, not once per left row.
    ArrayList left = RowListIterator.readAll(tablePlanLeft.openIterator(session));
    ArrayList right = RowListIterator.readAll(tablePlanRight.openIterator(session));
    int leftWidth = width(tablePlanLeft), rightWidth = width(tablePlanRight);
    // Records which right rows matched any left row, so right and full joins can add the unmatched
    // ones after all left rows have been processed.
    boolean[] rightMatched = new boolean[right.size()];
    ArrayList rows = new ArrayList();
    for (int i = 0; i < left.size(); i++) {
      boolean matched = false;
      for (int j = 0; j < right.size(); j++) {
        Object[] row = concat((Object[]) left.get(i), (Object[]) right.get(j), leftWidth, rightWidth);
        // The condition sees the whole concatenated row, so right-side columns sit after
        // leftWidth, and a null condition accepts every pair as in a cross join.
        if (joinCondition == null || joinCondition.test(new QueryRow(row, null, session))) {
          rows.add(row);
          // The chained assignment marks both this left row and right row j as matched.
          matched = rightMatched[j] = true;
        }
      }
      // Example: left {a, b}, right {x}, and only (a, x) meets the condition; a LEFT join yields
      // (a, x) then (b, null), while INNER and RIGHT drop b.
      if (!matched && (joinType == LEFT || joinType == FULL))
        rows.add(concat((Object[]) left.get(i), null, leftWidth, rightWidth));
    }
    // Unmatched right rows come last, in right-side order, with nulls in all leftWidth slots.
    for (int j = 0; j < right.size(); j++)
      if (!rightMatched[j] && (joinType == RIGHT || joinType == FULL))
        rows.add(concat(null, (Object[]) right.get(j), leftWidth, rightWidth));
    return rows;
  }

  /**
   * A null side leaves its slots null, and exactly the given width is copied, so a child row
   * shorter than its plan's width makes arraycopy throw, while extra values are dropped.
   */
  private static Object[] concat(Object[] left, Object[] right, int leftWidth, int rightWidth) {
    Object[] row = new Object[leftWidth + rightWidth];
    if (left != null)
      System.arraycopy(left, 0, row, 0, leftWidth);
    if (right != null)
      System.arraycopy(right, 0, row, leftWidth, rightWidth);
    return row;
  }

  private RowIterator open(final DatabaseSession2 session, final RangeBound condition) {
    return new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        // The extra condition is tested after outer padding, so it can remove null-padded rows
        // too.
        return AbstractSinglePlan.filter(joinRows(session), session, condition);
      }
    });
  }

  public RowIterator openIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null);
  }

  public RowIterator openIteratorFor(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    // There is no index to seek, so openIteratorFor and openIteratorAt both apply the condition
    // after the join.
    return open(session, condition);
  }

  public RowIterator openIteratorAt(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return open(session, condition);
  }

  public RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException {
    return open(session, null);
  }

  // ------------------------------------------------------------------ cost

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    // Example: 10 left and 5 right rows give 50 pairs, and with a join condition computeRowsFor
    // keeps (50 + 2) / 3 = 17.
    return computeRowsFor(joinCondition, tablePlanLeft.estimateRowCount(session)
                          * tablePlanRight.estimateRowCount(session), session);
  }

  public long computeRowsFor(RangeBound condition, long rows, DatabaseSession2 session) throws
      DatabaseException {
    // Unlike AbstractSinglePlan, this keeps one third whatever number of parts the condition has,
    // rounding up so a positive count never reaches zero.
    return condition == null ? rows : (rows + 2) / 3;
  }

  /** The left plan once, the right plan once for each left row, the condition on each pair. */
  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    long left = tablePlanLeft.estimateRowCount(session), right = tablePlanRight.estimateRowCount(session);
    // Example: left cost 4 with 10 rows and right cost 2 give 4 + 10 * 2 = 24, and the condition
    // is then costed over left * right pairs.
    double cost = tablePlanLeft.estimateCost(session) + left * tablePlanRight.estimateCost(session);
    return joinCondition == null ? cost : cost + joinCondition.computeCost(left * right, false);
  }

  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    double cost = estimateCost(session);
    if (condition != null)
      cost += condition.computeCost(estimateRowCount(session), false);
    // Scaled by rowCount but never by less than 1, so a rowCount of zero still costs one full
    // pass.
    return cost * Math.max(rowCount, 1);
  }

  public double estimateTotalCost(DatabaseSession2 session) throws DatabaseException {
    return estimateCost(session);
  }

  public double estimateCostAt(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    return estimateCostFor(session, condition, rowCount);
  }

  // ------------------------------------------------------------------ the plan

  /** A join has no index of its own. */
  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    return new ConditionedOrderedPlan[0];
  }

  public TablePlan getSourcePlan() throws DatabaseException {
    return this;
  }

  public DefaultOrder getOrder() throws DatabaseException {
    // The nested loop promises no sort order.
    return null;
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    // Left tables come before right tables, the same order as the values in a joined row.
    TableDetail[] left = tablePlanLeft.getTableDetails(), right = tablePlanRight.getTableDetails();
    TableDetail[] all = new TableDetail[left.length + right.length];
    System.arraycopy(left, 0, all, 0, left.length);
    System.arraycopy(right, 0, all, left.length, right.length);
    return all;
  }

  public TableDetail[] getOutputTables() throws DatabaseException {
    return getTableDetails();
  }

  /** An inner join tests the condition with its join condition. */
  public void attachCondition(ConditionBearer condition) throws DatabaseException {
    // For an outer join this condition takes part in matching, so rows that fail it are padded
    // with nulls rather than removed.
    joinCondition = ConditionUtils.andConditions(joinCondition, condition.getCondition());
  }

  public boolean containsTable(TableDetail tableDetail) throws DatabaseException {
    return tablePlanLeft.containsTable(tableDetail) || tablePlanRight.containsTable(tableDetail);
  }

  public boolean isUpdatable() throws DatabaseException {
    return false;
  }
}
