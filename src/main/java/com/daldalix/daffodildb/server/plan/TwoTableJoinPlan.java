/*
 * Joins exactly two child plans under one join condition. Its cost scales the product of the
 * children's costs through the condition. Default type, table bindings and selected columns are
 * forwarded to both children, first then second. Filters and pushed-down predicates go to
 * whichever child holds the table, or are merged into the join condition. Statistics and result
 * rows are combined from both children, and the first child's EventMapping is reused as the
 * combined one. Several planner operations throw instead of answering.
 */
package com.daldalix.daffodildb.server.plan;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.PlanNode;
import com.daldalix.daffodildb.client.PlanTreeNode;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.condition.expression.ConditionBuilder;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.condition.expression.PushDownContext;
import com.daldalix.daffodildb.server.sql.condition.expression.TableMerge;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.plan.table.base.ResultPlan;
import com.daldalix.daffodildb.server.sql.plan.table.base.SingleTablePlan;
import com.daldalix.daffodildb.server.sql.plan.support.ConditionUtil;
import com.daldalix.daffodildb.server.predicate3.EventMapping;
import com.daldalix.daffodildb.server.sql.plan.support.Filter;
import com.daldalix.daffodildb.server.sql.plan.support.PlanResult;
import com.daldalix.daffodildb.server.predicate3.QueryOperations;
import com.daldalix.daffodildb.server.sql.plan.support.TableFilter;
import com.daldalix.daffodildb.server.rowdata.NodeDescriptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class TwoTableJoinPlan extends PlanBase implements QueryContext, TreePlan, JoinPlan
{
	/**
	 * The condition may be null: toPlanTree and getResultPlan check for that, while getCost and
	 * estimateRows call it directly.
	 */
	public TwoTableJoinPlan(QueryContext tablePlan1, QueryContext tablePlan2, ConditionExpression condition)
	{
		this.tablePlan1 = tablePlan1;
		this.tablePlan2 = tablePlan2;
		this.condition = condition;
	}

	/**
	 * Always throws DSE565; getCost is the method here that returns an estimate.
	 */
	public long getTotalCost() throws DatabaseException
	{
		throw new DatabaseException("DSE565", new Object[] {"estimatedRowCount()"});
	}

	/**
	 * Example: child costs of 100 and 40 give 4000, which the condition then scales to an
	 * estimated row count.
	 */
	public long getCost() throws DatabaseException
	{
		return condition.estimateRowCount((tablePlan1.getCost()) * (tablePlan2.getCost()));
	}

	/**
	 * Uses the join condition of this plan; the given condition is not used.
	 */
	public long estimateRows(ConditionExpression condition, long allRows) throws
			DatabaseException
	{
		// getCost already applies this.condition once, so the child-cost product passes through it
		// twice; allRows is not read.
		return this.condition.estimateRowCount(getCost());
	}

	public void setDefaultType(DefaultOrder type) throws DatabaseException
	{
		tablePlan1.setDefaultType(type);
		tablePlan2.setDefaultType(type);
	}

	public QueryContext[] getTablePlans() throws DatabaseException
	{
		return new QueryContext[] { tablePlan1, tablePlan2};
	}

	public int merge(TableMerge tableMerge) throws DatabaseException
	{
		throw new DatabaseException("DSE565", new Object[] {"merge()"});
	}

	public int getSingleTableBVE(SingleTablePlan singleTableBVE) throws
			DatabaseException
	{
		throw new DatabaseException("DSE565",
									new Object[] {"getSingleTableBVE()"});
	}

	public ConditionExpression getLeftOp() throws DatabaseException
	{
		throw new DatabaseException("DSE565",
									new Object[] {"getRemainingCondition()"});
	}

	public void setSingleTablePlans(SingleTablePlan[] singleTablePlans) throws
			DatabaseException
	{
		throw new DatabaseException("DSE565",
									new Object[] {"setSingleTablePlans()"});
	}

	public String toString()
	{
		return super.describePlan("TWOTABLEJOINPLAN");
	}

	public int getPosition() throws DatabaseException
	{
		return 30;
	}

	/**
	 * Unlike estimateRows, this applies the caller's condition to getCost; the rows argument is
	 * not read.
	 */
	public long estimatedRowsWith(ConditionExpression conditionExpression,
								  long rows) throws DatabaseException
	{
		return conditionExpression.estimateRowCount(getCost());
	}

	public void bindTables(HashMap tables) throws DatabaseException
	{
		// Both children receive the same map instance.
		tablePlan1.bindTables(tables);
		tablePlan2.bindTables(tables);
	}

	/**
	 * Hands each filter to every table plan that contains its table.
	 *
	 * @param filters Filter[]
	 */
	public void setFilters(Filter[] filters) throws DatabaseException
	{
		int len = filters.length;
		for (int i = 0; i < len; i++)
		{
			// A filter whose table neither child contains goes to neither, and every element must
			// be a TableFilter or the cast fails.
			String tableName = filters[i].getTableName();
			if (tablePlan1.containsTable(tableName))
				tablePlan1.setFilters(new TableFilter[] {
							 (TableFilter) filters[i]});
			if (tablePlan2.containsTable(tableName))
				tablePlan2.setFilters(new TableFilter[] {
							 (TableFilter) filters[i]});
		}
	}

	public String describe() throws DatabaseException
	{
		return super.describePlan("TWOTABLEJOINPLAN");
	}

	public void pushDownPredicate(PushDownContext pushDownContext) throws
			DatabaseException
	{
		// 1 keeps the predicate in the join condition, 2 pushes it to the first plan, anything else to the second
		short status = locatePredicate(
				   pushDownContext.getTableDetails(), tablePlan1);
		if (status == 1)
		{
			// The merged condition replaces the join condition, so later calls to getCost,
			// toPlanTree and getResultPlan use it.
			condition = ConditionBuilder.combine(
					getJoinCondition(), pushDownContext.getPushedCondition());
		}
		else if (status == 2)
		{
			tablePlan1.pushDownPredicate(pushDownContext);
		}
		else
			tablePlan2.pushDownPredicate(pushDownContext);
	}

	public void setColumns(ColumnName[] selectedColumns) throws
			DatabaseException
	{
		tablePlan1.setColumns(selectedColumns);
		tablePlan2.setColumns(selectedColumns);
	}

	public EventMapping combineStatistics(boolean isEstimatedRowStat) throws
			DatabaseException
	{
		// eventMapping1 is updated in place and returned, so the first child's mapping object
		// becomes the combined result; mappings are added before events.
		EventMapping eventMapping1 = tablePlan1.combineStatistics(isEstimatedRowStat);
		EventMapping eventMapping2 = tablePlan2.combineStatistics(isEstimatedRowStat);
		eventMapping1.addMappings(eventMapping2.getMappings());
		eventMapping1.addEvents(eventMapping2.getEvents());
		return eventMapping1;
	}

	public Comparator[] getReferences() throws DatabaseException
	{
		// Throws UnsupportedOperationException rather than the DatabaseException used by the other
		// unsupported methods.
		throw new UnsupportedOperationException(
				"Method getReferences() not yet implemented.");
	}

	public PlanNode toPlanTree() throws DatabaseException
	{
		// Children are ordered first plan then second. The label is the condition's toString, or
		// null when there is no condition.
		PlanNode[] children = new PlanNode[2];
		children[0] = tablePlan1.toPlanTree();
		children[1] = tablePlan2.toPlanTree();
		String str = condition == null ? null : new StringBuffer().append("").
				append(condition).toString();
		return new PlanTreeNode("TwoTableJoinPLAN", children, str, null);
	}

	/**
	 * Descriptors are added in order: tablePlan1's, then tablePlan2's, then those collected from
	 * the condition node. Both children must return a PlanResult or the casts fail.
	 */
	public ResultPlan getResultPlan() throws DatabaseException
	{
		PlanResult planResult = new PlanResult();
		PlanResult rightPlanResult = (PlanResult) tablePlan1.getResultPlan();
		Object[][] rows = rightPlanResult.getAllColumnRows();
		Object[][] singleDistinctRows = rightPlanResult.getSingleTableRows();
		planResult.addDescriptors(rightPlanResult.getDescriptors());
		PlanResult leftPlanResult = (PlanResult) tablePlan2.getResultPlan();
		// For both the all-column and the single-table row sets, tablePlan1's rows are the first
		// argument and tablePlan2's the second.
		Object[][] allColumnsRow = QueryOperations.appendRowPairs(rows,
				leftPlanResult.getAllColumnRows());
		Object[][] singleTableBVERow = QueryOperations.appendRowPairs(singleDistinctRows,
				leftPlanResult.getSingleTableRows());
		planResult.addDescriptors(leftPlanResult.getDescriptors());
		// Without a condition, only the children's descriptors are kept.
		if (condition != null)
		{
			ArrayList descriptorList = new ArrayList();
			ConditionUtil.collectDescriptors(condition.getConditionNode(),
										descriptorList);
			planResult.addDescriptors((NodeDescriptor[]) descriptorList.toArray(
					new NodeDescriptor[descriptorList.size()]));
		}
		planResult.setAllColumnRows(allColumnsRow);
		planResult.setSingleTableRows(singleTableBVERow);
		return planResult;
	}
}
