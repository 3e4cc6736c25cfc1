/*
 * Table plan interface that can also be given a remaining condition and an order, each through its
 * own setter declared to throw DatabaseException.
 */
package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;

public interface ConditionedOrderedPlan extends TablePlan {
   void setRemainingCondition(RangeBound condition) throws DatabaseException ;
   void setOrder(DefaultOrder order) throws DatabaseException;
}
