/*
 * Provides defaults for plans with one child or none. Each open and scan entry point funnels into
 * openIteratorFor, which a subclass must supply together with estimateCost, estimateCostFor and
 * getTableDetails. Rows are filtered in memory by testing each against a RangeBound wrapped in a
 * QueryRow. A depth counter shared by the text helpers indents plan descriptions, so startBlock
 * and endBlock must be called in pairs.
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
 * A plan over (at most) one child plan, with the condition left for it to apply to its rows
 * (remainingCondition). It filters rows and lays out its description as indented text blocks.
 */
public abstract class AbstractSinglePlan implements TablePlan {

  /**
   * Starts as an empty array rather than null, so the loops over children work before a subclass
   * sets any.
   */
  protected TablePlan[] childPlans = new TablePlan[0];
  protected RangeBound remainingCondition;
  /**
   * Per-instance and never reset; unbalanced startBlock and endBlock calls leave later text
   * shifted, and a negative depth gives no indent.
   */
  private int depth;

  /** Keeps only the child plans that are set. */
  protected void refreshChildPlans() {
    ArrayList plans = new ArrayList();
    // Accepts a null array and null entries; for example {p, null} becomes {p}.
    for (int i = 0; childPlans != null && i < childPlans.length; i++)
      if (childPlans[i] != null)
        plans.add(childPlans[i]);
    childPlans = (TablePlan[]) plans.toArray(new TablePlan[plans.size()]);
  }

  /** The rows of the iterator that meet the condition, in their order. */
  protected RowIterator restrictRows(final RowIterator rows, final DatabaseSession2 session,
                                     final RangeBound condition) {
    return new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        // Reads every row of the iterator into a list before filtering, and kept rows stay in
        // their input order.
        return filter(RowListIterator.readAll(rows), session, condition);
      }
    });
  }

  /** The rows of the iterator that meet the condition (their order does not matter). */
  protected RowIterator filterRows(RowIterator rows, DatabaseSession2 session,
                                   RangeBound condition) {
    return restrictRows(rows, session, condition);
  }

  static ArrayList filter(ArrayList rows, DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    // With no condition the same list object is returned rather than a copy; otherwise a new list
    // holds the rows that pass.
    if (condition == null)
      return rows;
    ArrayList kept = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      if (condition.test(new QueryRow((Object[]) rows.get(i), null, session)))
        kept.add(rows.get(i));
    return kept;
  }

  // ------------------------------------------------------------------ description

  protected void startBlock() {
    depth++;
  }

  protected void endBlock() {
    depth--;
  }

  private String indent() {
    StringBuffer indent = new StringBuffer();
    // Two spaces per level, so depth 2 gives four spaces.
    for (int i = 0; i < depth; i++)
      indent.append("  ");
    return indent.toString();
  }

  protected String openTag(String tag) {
    return indent() + tag;
  }

  protected String formatLine(String line) {
    // Starts with a newline, while openTag does not, so a description begins with openTag and each
    // further line is added with formatLine.
    return "\n" + indent() + line;
  }

  // ------------------------------------------------------------------ plan defaults

  /** The rows of openIteratorFor with no condition. */
  public RowIterator openIterator(DatabaseSession2 session) throws DatabaseException {
    // openIteratorFor must accept a null condition, because this and openUnorderedIterator pass
    // one.
    return openIteratorFor(session, null);
  }

  public RowIterator openIteratorAt(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return openIteratorFor(session, condition);
  }

  public RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException {
    return openIteratorFor(session, null);
  }

  /** The scans of a subclass that is a ScanPlanFactory: its iterators. */
  public RowIterator openScan(DatabaseSession2 session) throws DatabaseException {
    // Each scan maps to one iterator method: plain to unordered, filtered to openIteratorFor,
    // sorted to openIteratorAt.
    return openIterator(session);
  }

  public RowIterator openFilteredScan(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return openIteratorFor(session, condition);
  }

  public RowIterator openSortedScan(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    return openIteratorAt(session, condition);
  }

  public RowIterator openPlainScan(DatabaseSession2 session) throws DatabaseException {
    return openUnorderedIterator(session);
  }

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    long rows = 1;
    // With no children the product stays 1, so a leaf plan estimates one row before its condition
    // unless it overrides this.
    for (int i = 0; i < childPlans.length; i++)
      rows *= childPlans[i].estimateRowCount(session);
    return computeRowsFor(remainingCondition, rows, session);
  }

  /** A condition is taken to keep a third of the rows for each of its parts. */
  public long computeRowsFor(RangeBound condition, long rows, DatabaseSession2 session) throws
      DatabaseException {
    if (condition == null)
      return rows;
    int parts = condition.getColumnDefinitions().length;
    // Each part divides by 3, rounding up, and a condition with no parts still divides once; for
    // example 100 rows with 2 parts give 34 and then 12, and 1 row stays 1.
    for (int i = 0; i < Math.max(parts, 1); i++)
      rows = (rows + 2) / 3;
    return rows;
  }

  public double estimateTotalCost(DatabaseSession2 session) throws DatabaseException {
    return estimateCost(session);
  }

  public double estimateCostAt(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    return estimateCostFor(session, condition, rowCount);
  }

  public void attachCondition(ConditionBearer condition) throws DatabaseException {
    remainingCondition = ConditionUtils.andConditions(remainingCondition, condition.getCondition());
  }

  public boolean isUpdatable() throws DatabaseException {
    return false;
  }

  public DefaultOrder getOrder() throws DatabaseException {
    return null;
  }

  public TablePlan getSourcePlan() throws DatabaseException {
    return this;
  }

  public boolean containsTable(TableDetail tableDetail) throws DatabaseException {
    TableDetail[] tables = getTableDetails();
    for (int i = 0; i < tables.length; i++)
      if (tables[i] == tableDetail)
        return true;
    return false;
  }

  public TableDetail[] getOutputTables() throws DatabaseException {
    return getTableDetails();
  }

  public TablePlan[] getChildren() throws DatabaseException {
    // Returns the field array itself, not a copy.
    return childPlans;
  }
}
