package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

/**
 * A cursor over the rows of a query (the rows a cursor statement gives): it moves over the query's
 * iterator and tells the tables and plan its rows come from, so that a positioned statement can
 * find the row of its table.
 */
public class CursorIterator implements RowIterator, QueryIterator {

  private final RowIterator rows;
  private final TableDetail[] tables;
  private final TablePlan plan;

  public CursorIterator(RowIterator rows, TableDetail[] tables, TablePlan plan) {
    this.rows = rows;
    this.tables = tables;
    this.plan = plan;
  }

  public TableDetail[] getTables() {
    return tables;
  }

  public TablePlan getPlan() {
    return plan;
  }

  public boolean seekFirst() throws DatabaseException {
    return rows.seekFirst();
  }

  public boolean moveNext() throws DatabaseException {
    return rows.moveNext();
  }

  public Object getRow() throws DatabaseException {
    return rows.getRow();
  }

  public Object[] getKeys() throws DatabaseException {
    return rows.getKeys();
  }

  public boolean seek(Object key) throws DatabaseException {
    return rows.seek(key);
  }

  public void reset() throws DatabaseException {
    rows.reset();
  }

  public void setConditionValues(Column[] columns, Object[] values, int startIndex) throws
      DatabaseException {
    rows.setConditionValues(columns, values, startIndex);
  }

  public boolean first() throws DatabaseException {
    return seekFirst();
  }

  public boolean next() throws DatabaseException {
    return moveNext();
  }

  public Object getObject() throws DatabaseException {
    return getRow();
  }
}
