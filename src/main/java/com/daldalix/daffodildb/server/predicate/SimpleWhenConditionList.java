/*
 * Holds the simple WHEN clauses as an ordered SimpleWhenClause array and fans each request out to
 * them. evaluatePair returns the first non-null clause result for a pair of operands. evaluate, by
 * contrast, calls every clause with a null argument and concatenates the results into one string.
 * setParameter forwards the same index and value to each clause, and the column and reference
 * queries merge the clause arrays in order. Column replacement, serialization, costing, planning,
 * seek and execution methods throw DatabaseException code DSE565. simpleWhenConditions must be
 * assigned before any method that walks it.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.sql.optimizer.plan.Plan;
import com.daldalix.daffodildb.server.sql.optimizer.plan.SortOrder;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the simple WHEN clauses in a SimpleWhenClause array.
 * Planning operations are not supported here and throw DSE565.
 */


public class SimpleWhenConditionList implements DbObject {
	/**
	 * It stores the simple conditions and result expressions in an array.
	 */
	public SimpleWhenClause[] simpleWhenConditions;

	/**
	 * Leaves simpleWhenConditions null; callers assign the public array directly, as clone does.
	 */
	public SimpleWhenConditionList() {
	}

	public void changeColumnDetails(ColumnDescriptor[] columns,
							   ColumnDescriptor[] replacingColumns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"changeColumnDetails()"});
	}

	public byte[] getColumnBytes(Object key) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
	}

	/**
	 * initialize and release return at once; the clauses are not told about the operation.
	 */
	public void initialize(Operation operation, ColumnName[] columnNames) throws DatabaseException {
	}
	public void release(Operation operation) throws DatabaseException {
	}

	/**
	 * Always false, whatever the clauses hold.
	 */
	public boolean isFalseConstant() throws DatabaseException {
		return false;
	}
	public ColumnReference[] getSubConditions(ColumnName[] columnName) throws
		DatabaseException {
		// Same merge as SearchedWhenConditionList.getSubConditions. Clause references are appended
		// in order with duplicates kept, and null contributions are skipped. A result that ends up
		// empty, including when there are no clauses, is returned as null instead of a zero-length
		// array.
		ArrayList cRef = new ArrayList();
		ColumnReference[] cr;
		for (int i = 0; i < simpleWhenConditions.length; i++) {
			cr = simpleWhenConditions[i].getSubConditions(columnName);
			if (cr != null) {
				cRef.addAll(Arrays.asList(cr));
			}
		}
		if (cRef.isEmpty()) {
			return null;
		} else {
			return (ColumnReference[]) cRef.toArray(new ColumnReference[cRef.size()]);
		}
	}

	/**
	 * From here to getExecutionPlan, every method throws on each call without reading its
	 * arguments.
	 */
	public double getCost(long rowCount, boolean b) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getCost()"});
	}

	public String[] getTableNamesInBVE() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getTableNamesInBVE()"});
	}

	public long getEstimatedRows(long rowCount) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getEstimatedRows()"});
	}

	public Plan getQualifiedBVE(QueryContext context) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getQualifiedBVE()"});
	}

	public boolean canUseForSeek() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"canUseForSeek()"});
	}

	public boolean isNullPredicate() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"isNullPredicate()"});
	}

	public int getPredicateType() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getPredicateType()"});
	}

	public double estimateCost(DefaultOrder defaultOrder, String[] s, Object o,
		ColumnName columnName) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getCost()"});
	}

	public void setColumnPredicates(SortOrder columnPredicate) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"setColumnPredicates()"});
	}

	public Row execute(TableMetadata tableMetadata, DefaultOrder defaultOrder, String[] s,
						ColumnName columnName) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"execute()"});
	}

	public int getConditionType() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getConditionType()"});
	}

	public QueryContext getExecutionPlan() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getExecutionPlan()"});
	}

	/**
	 * Used to get the cloned object
	 * @return Object
	 * @throws CloneNotSupportedException
	 */

	public Object clone() throws CloneNotSupportedException {
		// Builds a new array of the same length and fills it in order with each clause's own
		// clone. A CloneNotSupportedException from any clause aborts the copy.
		int length = simpleWhenConditions.length;
		SimpleWhenClause[] newSimpleWhenConditions = new SimpleWhenClause[length];
		for (int i = 0; i < length; i++) {
			newSimpleWhenConditions[i] = (SimpleWhenClause) simpleWhenConditions[i].clone();
		}
		SimpleWhenConditionList conditionList = new SimpleWhenConditionList();
		conditionList.simpleWhenConditions = newSimpleWhenConditions;
		return conditionList;
	}
	/**
	 * Used to convert the contents of the SimpleWhenConditionList object into
	 * String and returns this string.
	 * @return String
	 */

	public String toString() {
		// Clause texts are joined with no separator; trim removes only the leading and trailing
		// whitespace of the combined text.
		StringBuffer buffer = new StringBuffer();
		int length = simpleWhenConditions.length;
		for (int i = 0; i < length; i++) {
			buffer.append(simpleWhenConditions[i].toString());
		}
		return buffer.toString().trim();
	}
	/**
	 * Concatenates the results of all WHEN clauses, each evaluated with a null
	 * argument.
	 * @param obj Object
	 * @throws DatabaseException
	 * @return Object
	 */
	public Object evaluate(Object obj) throws DatabaseException {
		// The obj argument is ignored: each clause is evaluated with null.
		// StringBuffer.append(Object) writes a null result as the text null, so clauses yielding
		// "x", null and "y" give "xnully". With no clauses the result is an empty string.
		StringBuffer buffer = new StringBuffer();
		int length = simpleWhenConditions.length;
		for (int i = 0; i < length; i++) {
			buffer.append(simpleWhenConditions[i].evaluate(null));
		}
		return buffer.toString();
	}
	public ColumnDescriptor[] getColumns() throws DatabaseException {
		// Never returns null: with no clauses it gives a zero-length array. Descriptors are kept
		// in clause order, duplicates included.
		ArrayList columns = new ArrayList();
		for (int i = 0; i < simpleWhenConditions.length; i++) {
			columns.addAll(Arrays.asList(simpleWhenConditions[i].getColumns()));
		}
		return (ColumnDescriptor[]) columns.toArray(new ColumnDescriptor[0]);
	}

	public void setParameter(int index, Object value) throws DatabaseException {
		// Every clause receives the same index and value, so a parameter used by several clauses
		// is set in all of them with one call. An exception from one clause stops the loop, and
		// the earlier clauses stay set.
		int length = simpleWhenConditions.length;
		for (int i = 0; i < length; i++) {
			simpleWhenConditions[i].setParameter(index, value);
		}
	}

	/**
	 * Returns the first non-null result of the WHEN clauses for the given pair
	 * of operands, or null if none yields one.
	 * @param o1 Object
	 * @param o2 Object
	 * @throws DatabaseException
	 * @return Object
	 */
	public Object evaluatePair(Object o1, Object o2) throws DatabaseException {
		// Same first-match rule as SearchedWhenConditionList.evaluate, but each clause sees both
		// operands. Example: if clause 1 returns null and clause 2 returns "B", the result is "B"
		// and clause 3 is never called. If all clauses return null, or there are none, the result
		// is null.
		int length = simpleWhenConditions.length;
		Object conditionState=null,result;
		for (int i = 0; i < length; i++) {
			conditionState = simpleWhenConditions[i].evaluatePair(o1, o2);
			if(conditionState!=null){
				result=conditionState;
				return result;
			}
		}
		return null;
	}
	/**
	 * Used to get the object of ColumnDef
	 * @throws DatabaseException
	 * @return ColumnDef[]
	 */
	public ColumnDef[] getSearchedExpressions() throws DatabaseException{
		// Gathers each clause's ColumnDef array in order and skips null ones; if nothing is
		// gathered the method returns null rather than an empty array.
		ArrayList columns = new ArrayList();
		ColumnDef[] columnDef;
		for (int i = 0; i < simpleWhenConditions.length; i++) {
			columnDef = simpleWhenConditions[i].getSearchedExpressions();
			if(columnDef!=null)
				columns.addAll(Arrays.asList(columnDef));
		}
		if(columns.isEmpty())
			return null;
		else
			return (ColumnDef[]) columns.toArray(new ColumnDef[columns.size()]);
	}
}
