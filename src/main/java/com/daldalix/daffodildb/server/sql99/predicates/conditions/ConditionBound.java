/*
 * Wraps parse-tree condition parts as one RangeBound that holds only when every part evaluates to
 * TRUE on a row. initialize must come before test is called on a plain Row. Its cost is one unit
 * per part per row.
 */
package com.daldalix.daffodildb.server.sql99.predicates.conditions;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;

import java.util.ArrayList;

/**
 * A condition of the parse tree (a search condition, or the ANDed factors of one) as a plan
 * takes it: it holds when each part is true on the row.
 */
public class ConditionBound implements RangeBound {

  private final Object[] parts;
  private int type;
  /**
   * Set only by initialize. It is used to wrap rows that are not already QueryRows.
   */
  private DatabaseSession2 session;

  public ConditionBound(Object[] parts) {
    this.parts = parts;
  }

  public Object[] getParts() {
    return parts;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public ColumnDefinition[] getColumnDefinitions() throws DatabaseException {
    ArrayList columns = new ArrayList();
    for (int i = 0; i < parts.length; i++)
      QueryPlanner.collectColumns(parts[i], columns, 0);
    return (ColumnDefinition[]) columns.toArray(new ColumnDefinition[columns.size()]);
  }

  public void initialize(DatabaseSession2 session) throws DatabaseException {
    this.session = session;
  }

  public Column[] getReferences(TableDetail[] tables) throws DatabaseException {
    ArrayList references = new ArrayList();
    ColumnDefinition[] columns = getColumnDefinitions();
    // Columns are matched to tables by identity, and a column is added once for each matching
    // table.
    for (int i = 0; i < columns.length; i++)
      for (int t = 0; t < tables.length; t++)
        if (((ColumnReference) columns[i]).table == tables[t])
          references.add(columns[i]);
    return (Column[]) references.toArray(new Column[references.size()]);
  }

  /** A unit for each part on each row. */
  public double computeCost(long rows, boolean indexed) {
    // The indexed flag is not used. For 50 rows and 3 parts the cost is 150. With no parts the
    // cost is 0.
    return (double) rows * parts.length;
  }

  public boolean test(Row row) throws DatabaseException {
    // A QueryRow made here has no enclosing row.
    QueryRow queryRow = row instanceof QueryRow ? (QueryRow) row
        : new QueryRow(row.getValues(), null, session);
    for (int i = 0; i < parts.length; i++)
      if (!Boolean.TRUE.equals(ExpressionEvaluator.condition(parts[i], queryRow)))
        return false;
    return true;
  }

  public String toString() {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < parts.length; i++)
      text.append(i == 0 ? "" : " and ").append(parts[i]);
    return text.toString();
  }
}
