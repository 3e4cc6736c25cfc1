/*
 * Interface for a plan's costing by rank: it gives base and total costs, the cost for a rank
 * object, and a row iterator opened for that rank. It also lets an order be set and read back.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

public interface OrderablePlanCost {
  public abstract double getBaseCost() throws DatabaseException;
  public abstract double getCostFor(Object rank) throws DatabaseException;
  public abstract RowIterator openResultSetFor(Object rank)throws DatabaseException;
  public abstract double getTotalCost() throws DatabaseException;
  public abstract void setOrder(DefaultOrder order)throws DatabaseException;
  public abstract DefaultOrder getOrder()throws DatabaseException;

}
