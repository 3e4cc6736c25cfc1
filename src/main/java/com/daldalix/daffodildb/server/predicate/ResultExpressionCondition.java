/*
 * Wraps one ColumnExpression so it can be passed around as a condition that satisfies
 * ExtendedCondition and all the contracts it extends. The reads it can answer (translate,
 * evaluate, getIndexes and getColumns) are forwarded unchanged to resultExpression. That field is
 * the only state, so it must be assigned before any of those methods, or clone and toString, is
 * called. bindParameters and release do nothing and isPrepared reports false. The remaining
 * methods, from replaceColumns through getState, throw a DatabaseException with code DSE565 and a
 * method name as its argument.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.query.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

/**
 * Condition that wraps a single result expression and delegates evaluation
 * and column queries to it. Planning operations throw DSE565.
 */


public class ResultExpressionCondition implements DbObject ,ExtendedCondition{
	/**
	 * Stores the object of ColumnExpression
	 */
	public ColumnExpression resultExpression;

	/**
	 * Leaves resultExpression null; callers assign the public field directly, as clone does.
	 */
	public ResultExpressionCondition() {
	}

	/**
	 * Always throws, so any walk over a condition tree that replaces columns must not reach this
	 * node.
	 */
	public void replaceColumns(ColumnDescriptor[] columns,
							   ColumnDescriptor[] replacingColumns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"changeColumnDetails()"});

	}

	public byte[] serialize(Object key) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
	}
	/**
	 * Neither bindParameters nor release forwards to resultExpression; both return without any
	 * effect.
	 */
	public void bindParameters(Operation operation, ColumnName[] columnNames) throws DatabaseException {
	}
	public void release(Operation operation) throws DatabaseException {
	}

	/**
	 * Always false, since this wrapper does no preparation of its own.
	 */
	public boolean isPrepared() throws DatabaseException {
		return false;
	}
	/**
	 * Passes columnNames straight to the wrapped expression and returns its references as given,
	 * including null if the expression yields null.
	 */
	public ColumnReference[] translate(ColumnName[] columnNames) throws
		DatabaseException {
		return resultExpression.translate(columnNames);
	}

	/**
	 * Like the other cost and estimation methods below, this throws on every call, so an optimizer
	 * cannot obtain a cost from this node.
	 */
	public double scaleValue(long rowCount, boolean b) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getCost()"});
	}

	public String[] getFieldNames() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getTableNamesInBVE()"});
	}

	public long adjustOffset(long rowCount) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getEstimatedRows()"});
	}

	/**
	 * No qualified plan can be built from this node; the call fails before context is read.
	 */
	public BooleanValueExpression buildPlan(QueryContext context) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getQualifiedBVE()"});
	}

	public boolean isClosed() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"canUseForSeek()"});
	}

	public boolean isReadOnly() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"isNullPredicate()"});
	}

	public int getColumnCount() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getPredicateType()"});
	}

	public double computeAggregate(DefaultOrder defaultOrder, String[] s, Object o,
		ColumnName columnName) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getCost()"});
	}

	public void setSortOrder(ColumnPredicate columnPredicate) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"setColumnPredicates()"});
	}

	/**
	 * Execution through this contract always fails; the evaluation path this class supports is
	 * evaluate(Object).
	 */
	public Row createIterator(TableMetadata tableMetadata, DefaultOrder defaultOrder, String[] s,
						ColumnName columnName) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"execute()"});
	}

	public int getFieldCount() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getConditionType()"});
	}

	public ExecutionPlan getState() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getExecutionPlan()"});
	}

	/**
	 * Used to get the cloned object
	 * @return Object
	 * @throws CloneNotSupportedException
	 */

	public Object clone() throws CloneNotSupportedException {
		// Uses the expression's own clone rather than sharing the reference; a
		// CloneNotSupportedException from the expression propagates to the caller.
		ColumnExpression newResultExpression = (ColumnExpression) resultExpression.
			clone();
		// A fresh instance is built through the constructor instead of super.clone(), so
		// resultExpression is the only value the copy receives.
		ResultExpressionCondition conditionList = new
			ResultExpressionCondition();
		conditionList.resultExpression = newResultExpression;
		return conditionList;
	}
	/**
	 * Used to convert the contents of the ResultExpressionCondition object into String
	 * and returns this string.
	 * @return String
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
			// The two leading spaces are removed again by the trim below, so the result is the
			// expression's text with outer whitespace stripped.
			buffer.append("  ");
			buffer.append(resultExpression.toString());
		return buffer.toString().trim();
	}
	/**
	 * Evaluates the result expression.
	 * @param obj Object
	 * @throws DatabaseException
	 * @return Object
	 */
	public Object evaluate(Object obj) throws DatabaseException {
		// obj is passed through unchanged; what it must hold is decided by the wrapped expression.
		return resultExpression.evaluate(obj);
	}
	/**
	 * Returns the column definitions of the result expression.
	 * @throws DatabaseException
	 * @return ColumnDef[]
	 */
	public ColumnDef[] getIndexes() throws
		DatabaseException {
		return resultExpression.getIndexes();
	}
	/**
	 * Returns the column descriptors of the result expression.
	 * @throws DatabaseException
	 * @return ColumnDescriptor[]
	 */
	public ColumnDescriptor[] getColumns() throws DatabaseException {
		return resultExpression.getColumns();
	}
}
