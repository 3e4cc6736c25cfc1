package com.daldalix.daffodildb.server.sql99.query.plan;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.plans.execution.ConditionBearer;
import com.daldalix.daffodildb.server.sql99.plans.execution.ConditionedOrderedPlan;
import com.daldalix.common.exception.DatabaseException;

/**
 *
 * The <code> TablePlan</code> interface opens <code>RowIterator</code>s and estimates their cost.
 */

public interface TablePlan {
  /**
   * To Know The Value Of Degree That Is The Number Of Fields.
   * The Table's Degree
   * @return int
   * @throws DatabaseException
   */
  public int getDegree() throws DatabaseException;

  /**
   *
   * @param session DatabaseSession
   * @return long
   * @throws DatabaseException
   */
  public long estimateRowCount(com.daldalix.daffodildb.server.session2.DatabaseSession2 session) throws DatabaseException;

  /**
   *
   * @param session DatabaseSession
   * @return double
   * @throws DatabaseException
   */
  public double estimateCost(com.daldalix.daffodildb.server.session2.DatabaseSession2 session) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @param nRows long
   * @return double
   * @throws DatabaseException
   */
  public double estimateCostFor(com.daldalix.daffodildb.server.session2.DatabaseSession2 session, com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound rangeBound, long nRows) throws DatabaseException;

  /**
   * @param session DatabaseSession
  * @return double
   * @throws DatabaseException
   */
  public double estimateTotalCost(com.daldalix.daffodildb.server.session2.DatabaseSession2 session) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @param nRows long
   * @return double
   * @throws DatabaseException
   */
  public double estimateCostAt(com.daldalix.daffodildb.server.session2.DatabaseSession2 session, com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound rangeBound, long nRows) throws DatabaseException;

  /**
   *
   * @param session DatabaseSession
   * @return RowIterator
   * @throws DatabaseException
   */
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator openIterator(DatabaseSession2 session) throws DatabaseException;

  /**
   *
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @return RowIterator
   * @throws DatabaseException
   */
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator openIteratorFor(DatabaseSession2 session, com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound rangeBound) throws DatabaseException;

  /**
   *
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @return RowIterator
   * @throws DatabaseException
   */
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator openIteratorAt(DatabaseSession2 session, RangeBound rangeBound) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @return RowIterator
   * @throws DatabaseException
   */
  public com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator openUnorderedIterator(DatabaseSession2 session) throws DatabaseException;

  /**
   * @return ConditionedOrderedPlan[]
   */
  public ConditionedOrderedPlan[] getIndexes() throws DatabaseException;

  /**
   * @return TablePlan
   */
  public TablePlan getSourcePlan() throws DatabaseException;

  /**
   * @return DefaultOrder
   */
  public com.daldalix.common.order.DefaultOrder getOrder() throws DatabaseException;

  /**
   *
   * @param rangeBound RangeBound
   * @param nRows long
   * @param session DatabaseSession
   * @return long
   */
  public long computeRowsFor(RangeBound rangeBound, long nRows, DatabaseSession2 session) throws DatabaseException;

  /**
   * Get All The Table Details Involved In a Query.
   * @return TableDetail[]
   */
  public TableDetail[] getTableDetails() throws DatabaseException;

  /**
   * Get The TableDetail That Are The Part Of The Query's Output.
   * @return TableDetail[]
   */
  public TableDetail[] getOutputTables() throws DatabaseException;

  /**
   *
   * @return String
   */
  public String getAlias() throws DatabaseException;

  /**
   *
   * @return PlanMetaData
   */
  public com.daldalix.daffodildb.metadata.PlanMetaData getResultMetaData() throws DatabaseException;

  /**
   * @param condition ConditionBearer
   * @throws DatabaseException
   */
  public void attachCondition(ConditionBearer condition) throws DatabaseException;

  /**
   * @param tableDetail TableDetail
   * @return boolean
   * @throws DatabaseException
   */
  public boolean containsTable(TableDetail tableDetail) throws DatabaseException;

  /**
   * @return TablePlan[]
   * @throws DatabaseException
   */
  public TablePlan[] getChildren() throws DatabaseException;

  /**
   * Whether rows from this plan can be updated; like every method here it may throw
   * DatabaseException. PreparedQueryExecutor calls estimateCost on the plan before every
   * openIterator and discards the returned cost, so for that caller the estimate has always run
   * before an iterator is opened.
   */
  public boolean isUpdatable() throws DatabaseException;
}
