/*
 * Defines the contract for a plan node that joins other plans. It gathers naming, join, cost,
 * ratio, filter, position and default-type capabilities from the contract interfaces, and adds
 * access to the child table plans and row estimation under a given condition.
 */
package com.daldalix.daffodildb.server.plan;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.plan.table.base.SingleTablePlan;

public interface JoinPlan extends com.daldalix.daffodildb.server.contract.NameSource,com.daldalix.daffodildb.server.contract.NameChecker,
									com.daldalix.daffodildb.server.contract.JoinSource,com.daldalix.daffodildb.server.contract.CostPlanner,
									com.daldalix.daffodildb.server.contract.OperationCosts,com.daldalix.daffodildb.server.contract.RatioSource,
									com.daldalix.daffodildb.server.contract.CurrentOperation,com.daldalix.daffodildb.server.contract.DefaultTypeSetter,
									com.daldalix.daffodildb.server.contract.DefaultTypeSource,com.daldalix.daffodildb.server.contract.FilterSetter,
									com.daldalix.daffodildb.server.contract.PositionSource
									{
	/**
	 * TwoTableJoinPlan returns its two child plans, first then second.
	 */
	public QueryContext[] getTablePlans() throws DatabaseException;
	public long estimatedRowsWith(ConditionExpression conditionExpression, long rows) throws DatabaseException;
	/**
	 * TwoTableJoinPlan does not support this method or setSingleTablePlans and throws DSE565 for
	 * both.
	 */
	public int getSingleTableBVE(SingleTablePlan singleTableBVE) throws DatabaseException;
	public void setSingleTablePlans(SingleTablePlan[] singleTablePlans) throws
			DatabaseException;

}
