/*
 * Gathers the calls of a query operator. It reports field names and the field count, accepts a
 * SortOrder, and builds a Row iterator or a double aggregate from a DefaultOrder, table names and
 * a ColumnName alias. It also reports read-only and closed flags, builds a Plan from a
 * QueryContext, and adjusts a long offset. Every call may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.optimizer.plan.Plan;
import com.daldalix.daffodildb.server.sql.optimizer.plan.SortOrder;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

public interface QueryOperator {
  public String[] getFieldNames() throws DatabaseException;

  public int getFieldCount() throws DatabaseException;

  public void setSortOrder(SortOrder sortOrder) throws DatabaseException;

  /**
   * createIterator also takes TableMetadata, and this is the only part of its input that
   * computeAggregate does not share.
   */
  public Row createIterator(TableMetadata metadata, DefaultOrder order,
                                       String[] tables, ColumnName alias) throws DatabaseException;

  /**
   * computeAggregate takes its cursor as a plain Object, so the compiler does not check the
   * cursor's type.
   */
  public double computeAggregate(DefaultOrder order, String[] tables, Object cursor,
                                            ColumnName alias) throws DatabaseException;

  public boolean isReadOnly() throws DatabaseException;

  public boolean isClosed() throws DatabaseException;

  public Plan buildPlan(QueryContext context)throws DatabaseException;

  public long adjustOffset(long step) throws DatabaseException;
}
