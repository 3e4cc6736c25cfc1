package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.aggregate2.AggregateFunction;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.explain.ExplainablePlan;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.execution.SetFunctionArgument;
import com.daldalix.daffodildb.server.sql99.query.execution.SortOrder;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.naming.Aliasable;
import com.daldalix.daffodildb.server.sql99.query.plan.ScanPlanFactory;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plan of a query specification over the plan of its from clause: it keeps the rows that meet
 * the where condition, groups them (by the group by columns, or all in one group when the select
 * list or having has set functions), keeps the groups that meet having, gives the select list's
 * values of each, drops repeated rows for DISTINCT and sorts by the order by. Its rows are the
 * select list's values; its table (getTableDetails) is the query's result.
 */
public class SelectPlan extends AbstractSinglePlan
    implements ScanPlanFactory, ExplainablePlan, Aliasable {

  private final TablePlan from;
  private final TableDetail result;
  private RangeBound where;
  private Object[] items;
  private Object[] groupBy;
  private Object[] setFunctions = new Object[0];
  private Object having;
  private boolean distinct;
  private SortOrder order;
  private QueryRow outer;
  /** For a plain query, the row of the from clause each of its last read rows was made of. */
  private Map sources = new IdentityHashMap();

  public SelectPlan(TablePlan from, TableDetail result) {
    this.from = from;
    this.result = result;
    childPlans = new TablePlan[] {from};
  }

  public void setWhere(RangeBound where) {
    this.where = where;
  }

  public void setItems(Object[] items) {
    this.items = items;
  }

  /** The group by columns (null: none) and the set functions of the query. */
  public void setGrouping(Object[] groupBy, Object[] setFunctions, Object having) {
    this.groupBy = groupBy;
    this.setFunctions = setFunctions;
    this.having = having;
  }

  public void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  public void setOrder(SortOrder order) {
    this.order = order;
  }

  public Object[] getItems() {
    return items;
  }

  public TablePlan getFromPlan() {
    return from;
  }

  /** Whether a condition on its result may be tested on its from clause's rows instead. */
  public boolean isPlain() {
    return groupBy == null && setFunctions.length == 0 && !distinct;
  }

  // ------------------------------------------------------------------ rows

  /** The result rows, for the row of the enclosing query (null for none). */
  public ArrayList rows(DatabaseSession2 session, QueryRow outer) throws DatabaseException {
    return rows(session, outer, null);
  }

  private ArrayList rows(DatabaseSession2 session, QueryRow outer, RangeBound pushed) throws
      DatabaseException {
    this.outer = outer;
    ArrayList source = RowListIterator.readAll(from.openIterator(session));
    ArrayList kept = new ArrayList();
    for (int i = 0; i < source.size(); i++) {
      QueryRow row = new QueryRow((Object[]) source.get(i), outer, session);
      if ((where == null || where.test(row)) && (pushed == null || pushed.test(row)))
        kept.add(row);
    }
    List groups = group(kept, session, outer);
    ArrayList results = new ArrayList();
    for (int g = 0; g < groups.size(); g++) {
      QueryRow row = (QueryRow) groups.get(g);
      if (having != null && !Boolean.TRUE.equals(ExpressionEvaluator.condition(having, row)))
        continue;
      Object[] values = new Object[items.length];
      for (int i = 0; i < items.length; i++)
        values[i] = ExpressionEvaluator.value(items[i], row);
      results.add(new Object[] {values, order == null ? null : order.keyValues(row, values),
                                row.getValues()});
    }
    if (distinct) {
      LinkedHashMap unique = new LinkedHashMap();
      for (int i = 0; i < results.size(); i++) {
        List key = Arrays.asList((Object[]) ((Object[]) results.get(i))[0]);
        if (!unique.containsKey(key))
          unique.put(key, results.get(i));
      }
      results = new ArrayList(unique.values());
    }
    if (order != null)
      ColumnNames.sortPairs(results, order);
    ArrayList rows = new ArrayList();
    Map made = new IdentityHashMap();
    for (int i = 0; i < results.size(); i++) {
      Object[] result = (Object[]) results.get(i);
      rows.add(result[0]);
      if (isPlain())
        made.put(result[0], result[2]);
    }
    sources = made;
    return rows;
  }

  /**
   * The row of the from clause (its tables' rows side by side) a row of the query last read was
   * made of: null for a row of a group or of DISTINCT, or one not read.
   */
  public Object[] getSourceRow(Object row) {
    return (Object[]) sources.get(row);
  }

  /**
   * The rows themselves when the query has no group; otherwise a row for each group (its first
   * row, or nulls for the one group of no rows) with the values of the set functions over it.
   */
  private List group(ArrayList rows, DatabaseSession2 session, QueryRow outer) throws
      DatabaseException {
    if (groupBy == null && setFunctions.length == 0)
      return rows;
    LinkedHashMap groups = new LinkedHashMap();
    for (int i = 0; i < rows.size(); i++) {
      QueryRow row = (QueryRow) rows.get(i);
      Object[] key = new Object[groupBy == null ? 0 : groupBy.length];
      for (int k = 0; k < key.length; k++)
        key[k] = ExpressionEvaluator.value(groupBy[k], row);
      List group = (List) groups.get(Arrays.asList(key));
      if (group == null)
        groups.put(Arrays.asList(key), group = new ArrayList());
      group.add(row);
    }
    if (groupBy == null && groups.isEmpty())
      groups.put(Collections.EMPTY_LIST, new ArrayList());
    AggregateFunction[] functions = new AggregateFunction[setFunctions.length];
    for (int f = 0; f < functions.length; f++)
      functions[f] = SetFunctionArgument.create(setFunctions[f]);
    ArrayList result = new ArrayList();
    for (java.util.Iterator it = groups.values().iterator(); it.hasNext(); ) {
      List group = (List) it.next();
      Map values = new IdentityHashMap();
      for (int f = 0; f < functions.length; f++) {
        functions[f].reset();
        for (int i = 0; i < group.size(); i++)
          functions[f].accumulate((QueryRow) group.get(i));
        values.put(setFunctions[f], functions[f].getResult());
      }
      QueryRow first = group.isEmpty()
          ? new QueryRow(new Object[AbstractBinaryPlan.width(from)], outer, session)
          : (QueryRow) group.get(0);
      QueryRow row = new QueryRow(first.getValues(), outer, session);
      row.setGroupValues(values);
      result.add(row);
    }
    return result;
  }

  /** The condition is tested on the rows of the from clause (it was put in their terms). */
  public RowIterator openIteratorFor(final DatabaseSession2 session, final RangeBound pushed) {
    final QueryRow enclosing = outer;
    return new RowListIterator(new RowListIterator.Source() {
      public ArrayList rows() throws DatabaseException {
        return filter(SelectPlan.this.rows(session, enclosing, pushed), session, remainingCondition);
      }
    });
  }

  // ------------------------------------------------------------------ cost and plan

  public int getDegree() throws DatabaseException {
    return items.length;
  }

  public long estimateRowCount(DatabaseSession2 session) throws DatabaseException {
    long rows = from.estimateRowCount(session);
    if (where != null)
      rows = computeRowsFor(where, rows, session);
    return groupBy == null && setFunctions.length > 0 ? 1 : rows;
  }

  /** The from clause's rows, the where condition on each of them, and the sort. */
  public double estimateCost(DatabaseSession2 session) throws DatabaseException {
    long rows = from.estimateRowCount(session);
    double cost = from.estimateCost(session);
    if (where != null)
      cost += where.computeCost(rows, false);
    if (order != null && rows > 1)
      cost += rows * (Math.log(rows) / Math.log(2));
    return cost;
  }

  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    double cost = estimateCost(session);
    if (condition != null)
      cost += condition.computeCost(from.estimateRowCount(session), false);
    return cost * Math.max(rowCount, 1);
  }

  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException {
    return new ConditionedOrderedPlan[0];
  }

  public DefaultOrder getOrder() throws DatabaseException {
    return order;
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    return new TableDetail[] {result};
  }

  public String getAlias() throws DatabaseException {
    return "[ SELECT ]\n  " + from.getAlias();
  }

  public String toString() {
    return "SELECT[" + from + "]";
  }

  public PlanMetaData getResultMetaData() throws DatabaseException {
    String name = "Select";
    if (groupBy != null || setFunctions.length > 0)
      name += " group" + (groupBy == null ? "" : " by " + Arrays.asList(groupBy))
          + (having == null ? "" : " having " + having);
    if (distinct)
      name += " distinct";
    return new SimplePlanMetaData(name, new PlanMetaData[] {from.getResultMetaData()},
        where == null ? null : where.toString(), order == null ? null : order.toString());
  }
}
