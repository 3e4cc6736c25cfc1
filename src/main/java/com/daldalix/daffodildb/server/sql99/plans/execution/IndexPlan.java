package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.predicate2.BetweenTail;
import com.daldalix.daffodildb.server.predicate2.BooleanFactor;
import com.daldalix.daffodildb.server.predicate2.ComparisonTail;
import com.daldalix.daffodildb.server.predicate2.InTail;
import com.daldalix.daffodildb.server.predicate2.RowPredicate;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.expression.EqualsOperator;
import com.daldalix.daffodildb.server.expression.GreaterThanOperator;
import com.daldalix.daffodildb.server.expression.GreaterThanOrEqualsOperator;
import com.daldalix.daffodildb.server.expression.LessThanOperator;
import com.daldalix.daffodildb.server.expression.LessThanOrEqualsOperator;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.ConditionBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;

import java.util.ArrayList;

/**
 * The plan of a table through one of its indexes (CREATE INDEX): its rows in the order of the
 * index's key columns. A condition that bounds the first key column (=, <, >, <=, >=, BETWEEN,
 * IN) is a seek into the index, costed by the rows it reaches; any other condition makes it cost
 * a full scan and a sort. A bound by values of no column (=, <, >, <=, >=, BETWEEN) is read
 * through the index's B-tree (TableRowRetriever.getIndexedRows: the rows the session sees, as the
 * full scan gives them); the others read the table.
 */
public class IndexPlan extends TableScanPlan {

  private final String indexName;
  private final int[] keyColumns;

  public IndexPlan(TableDetail table, String indexName, int[] keyColumns) {
    super(table);
    this.indexName = indexName;
    this.keyColumns = keyColumns;
  }

  public String getIndexName() {
    return indexName;
  }

  /** The rows meeting the condition, in the index's order. */
  protected ArrayList readRows(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    ArrayList rows = seek(session, condition);
    if (rows == null)
      rows = super.readRows(session, condition);
    final DatabaseException[] failure = new DatabaseException[1];
    rows.sort((a, b) -> {
      try {
        for (int i = 0; i < keyColumns.length; i++) {
          Object x = ((Object[]) a)[keyColumns[i]], y = ((Object[]) b)[keyColumns[i]];
          int n = x == null ? (y == null ? 0 : -1) : y == null ? 1 : ExpressionEvaluator.compare(x, y);
          if (n != 0)
            return n;
        }
        return 0;
      }
      catch (DatabaseException ex) {
        failure[0] = ex;
        return 0;
      }
    });
    if (failure[0] != null)
      throw failure[0];
    return rows;
  }

  /**
   * The rows read through the index's B-tree for the bounds the condition puts on the first key
   * column by values of no column, that meet the whole condition; null when it puts none (or one
   * the column's type does not hold exactly).
   */
  private ArrayList seek(DatabaseSession2 session, RangeBound condition) throws DatabaseException {
    if (!(condition instanceof ConditionBound))
      return null;
    Object[] parts = ((ConditionBound) condition).getParts();
    Object[] bounds = new Object[2];
    boolean[] included = {true, true};
    QueryRow none = new QueryRow(new Object[0], null, session);
    for (int i = 0; i < parts.length; i++) {
      RowPredicate p = keyPredicate(parts[i]);
      if (p == null)
        continue;
      Object tail = p._predicatetail0, op = null;
      Object[] values;
      if (tail instanceof ComparisonTail) {
        op = ((ComparisonTail) tail)._compop1;
        values = new Object[] {((ComparisonTail) tail)._valueexpression0};
      }
      else if (tail instanceof BetweenTail && !tail.toString().trim().toUpperCase().startsWith("NOT"))
        values = new Object[] {((BetweenTail) tail)._valueexpression2, ((BetweenTail) tail)._valueexpression0};
      else
        continue;
      ArrayList columns = new ArrayList();
      StatementSupport.collect(values, ColumnReference.class, columns);
      if (!columns.isEmpty())
        continue;
      for (int v = 0; v < values.length; v++)
        if ((values[v] = ExpressionEvaluator.value(values[v], none)) == null)
          return new ArrayList();
      boolean equal = op instanceof EqualsOperator, lower = equal || values.length == 2 ||
          op instanceof GreaterThanOperator || op instanceof GreaterThanOrEqualsOperator,
          upper = equal || values.length == 2 || op instanceof LessThanOperator ||
          op instanceof LessThanOrEqualsOperator;
      if (lower && bounds[0] == null) {
        bounds[0] = values[0];
        included[0] = !(op instanceof GreaterThanOperator);
      }
      if (upper && bounds[1] == null) {
        bounds[1] = values[values.length - 1];
        included[1] = !(op instanceof LessThanOperator);
      }
    }
    if (bounds[0] == null && bounds[1] == null)
      return null;
    ArrayList rows = ((TableRowRetriever) session.getServerSessionHandle().getRowRetriever(
        table.getQualifiedIdentifier())).getIndexedRows(indexName, bounds[0], included[0],
        bounds[1], included[1], null);
    return rows == null ? null : filter(rows, session, condition);
  }

  /** The predicate a part of the condition puts on the index's first key column (null: none). */
  private RowPredicate keyPredicate(Object part) {
    if (!(part instanceof BooleanFactor) || ((BooleanFactor) part)._OptSRESERVEDWORD12065439221 != null
        || !(((BooleanFactor) part)._booleanprimary0 instanceof RowPredicate))
      return null;
    RowPredicate p = (RowPredicate) ((BooleanFactor) part)._booleanprimary0;
    ColumnReference column = QueryPlanner.bareColumn(p._valueexpression1);
    return column == null || column.level != 0 || column.position != keyColumns[0] ? null : p;
  }

  /** The share of the rows a seek by the condition reaches: 0 when it does not bound the key. */
  private double reach(RangeBound condition) throws DatabaseException {
    if (!(condition instanceof ConditionBound))
      return 0;
    Object[] parts = ((ConditionBound) condition).getParts();
    double best = 0;
    for (int i = 0; i < parts.length; i++) {
      RowPredicate p = keyPredicate(parts[i]);
      if (p == null)
        continue;
      Object tail = p._predicatetail0;
      double share = tail instanceof ComparisonTail
          ? (((ComparisonTail) tail)._compop1 instanceof com.daldalix.daffodildb.server.expression.EqualsOperator ? 0.1
             : ((ComparisonTail) tail)._compop1 instanceof com.daldalix.daffodildb.server.expression.NotEqualsOperator ? 0 : 0.34)
          : tail instanceof BetweenTail ? 0.25 : tail instanceof InTail ? 0.2 : 0;
      if (share > 0 && (best == 0 || share < best))
        best = share;
    }
    return best;
  }

  /** A seek: the depth of the index, then the rows reached; no seek: a scan and a sort. */
  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    long rows = estimateRowCount(session);
    double share = reach(condition), cost;
    if (share > 0)
      cost = Math.log(rows + 1) / Math.log(2) + Math.ceil(rows * share)
          + condition.computeCost((long) Math.ceil(rows * share), true);
    else
      cost = rows + (rows > 1 ? rows * Math.log(rows) / Math.log(2) : 0)
          + (condition == null ? 0 : condition.computeCost(rows, false));
    if (remainingCondition != null)
      cost += remainingCondition.computeCost(rows, false);
    return cost * Math.max(rowCount, 1);
  }

  public String getAlias() throws DatabaseException {
    return "INDEXSCAN[" + indexName + " on " + table.getQualifiedIdentifier().getIdentifier() + "]";
  }

  public String toString() {
    return "INDEXSCAN[" + indexName + "]";
  }

  public PlanMetaData getResultMetaData() throws DatabaseException {
    return new SimplePlanMetaData("IndexScan " + indexName + " on "
        + table.getQualifiedIdentifier().getIdentifier(), null,
        remainingCondition == null ? null : remainingCondition.toString(),
        order == null ? null : order.toString());
  }
}
