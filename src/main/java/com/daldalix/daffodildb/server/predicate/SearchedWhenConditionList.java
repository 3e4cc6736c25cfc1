/*
 * Holds the searched WHEN clauses as an ordered SearchedWhenClause array and combines the answers
 * they return. evaluate walks the array in order and returns the first non-null clause result. The
 * reference, column and ColumnDef queries concatenate what each clause reports into one array.
 * clone copies every clause, toString joins their text, and initialize and release do nothing.
 * Column replacement, serialization, costing, planning, seek and execution methods throw
 * DatabaseException code DSE565. Every method that walks the clauses dereferences
 * searchedWhenConditions, so it must be assigned first.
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
 * Holds the searched WHEN clauses in a SearchedWhenClause array.
 * Planning operations are not supported here and throw DSE565.
 */


public class SearchedWhenConditionList implements DbObject {
	/**
	 * It stores the search conditions and result expressions in an array.
	 */
	public SearchedWhenClause[] searchedWhenConditions;

	/**
	 * Leaves searchedWhenConditions null; callers assign the public array directly, as clone does.
	 */
	public SearchedWhenConditionList() {
	}

	public void changeColumnDetails(ColumnDescriptor[] columns,
							   ColumnDescriptor[] replacingColumns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"changeColumnDetails()"});
	}

	public byte[] getColumnBytes(Object key) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
	}

	/**
	 * initialize and release accept their arguments and return without touching the clauses.
	 */
	public void initialize(Operation operation, ColumnName[] columnNames) throws
		DatabaseException {
	}

	public void release(Operation operation) throws DatabaseException {
	}

	/**
	 * Always false: this list is never reported as a constant-false condition.
	 */
	public boolean isFalseConstant() throws DatabaseException {
		return false;
	}

	/**
	 * References from each clause are appended in clause order with duplicates kept; a clause
	 * returning null adds nothing. Example: clauses giving [a], null and [b, c] yield [a, b, c].
	 * If every clause gives null or an empty array, or there are no clauses, the result is null
	 * rather than an empty array.
	 */
	public ColumnReference[] getSubConditions(ColumnName[] columnName) throws DatabaseException {
		ArrayList cRef = new ArrayList();
		ColumnReference[] cr;
		for (int i = 0; i < searchedWhenConditions.length; i++) {
			cr = searchedWhenConditions[i].getSubConditions(columnName);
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
	 * This and the following cost, planning, seek and execution methods always throw, so the list
	 * cannot serve as a predicate on its own.
	 */
	public double getCost(long rowcount, boolean b) throws DatabaseException {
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
		ColumnName columnName) throws
		DatabaseException {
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
		// The copy gets a new array of the same length, filled in order with each clause's own
		// clone; a CloneNotSupportedException from any clause aborts the whole copy.
		int length = searchedWhenConditions.length;
		SearchedWhenClause[] newSearchedWhenConditions = new SearchedWhenClause[length];
		for (int i = 0; i < length; i++) {
			newSearchedWhenConditions[i] = (SearchedWhenClause) searchedWhenConditions[i].clone();
		}
		SearchedWhenConditionList conditionList = new SearchedWhenConditionList();
		conditionList.searchedWhenConditions = newSearchedWhenConditions;
		return conditionList;
	}

	/**
	 * Used to convert the contents of the SearchedWhenConditionList object into
	 * String and returns this string.
	 * @return String
	 */

	public String toString() {
		// Clause texts are appended with no separator, so spacing between clauses comes only from
		// each clause's toString; trim strips only the outer whitespace.
		StringBuffer buffer = new StringBuffer();
		int length = searchedWhenConditions.length;
		for (int i = 0; i < length; i++) {
			buffer.append(searchedWhenConditions[i].toString());
		}
		return buffer.toString().trim();
	}

	/**
	 * Returns the result of the first WHEN clause that yields a non-null value,
	 * or null if none does.
	 * @param obj Object
	 * @throws DatabaseException
	 * @return Object
	 */

	public Object evaluate(Object obj) throws DatabaseException {
		// Clauses are tried in array order, and evaluation stops at the first non-null result, so
		// later clauses are not evaluated. Example: clauses yielding null, 5 and 7 return 5 after
		// two calls. All null results, or no clauses, give null.
		int length = searchedWhenConditions.length;
		Object conditionState = null, result;
		for (int i = 0; i < length; i++) {
			conditionState = searchedWhenConditions[i].evaluate(obj);
			if (conditionState != null) {
				result = conditionState;
				return result;
			}
		}
		return null;
	}

	public ColumnDescriptor[] getColumns() throws DatabaseException {
		// Unlike getSubConditions, this never returns null: with no clauses it gives a zero-length
		// array. Duplicate descriptors from different clauses are kept.
		ArrayList columns = new ArrayList();
		for (int i = 0; i < searchedWhenConditions.length; i++) {
			columns.addAll(Arrays.asList(searchedWhenConditions[i].getColumns()));
		}
		return (ColumnDescriptor[]) columns.toArray(new ColumnDescriptor[0]);
	}

	/**
	 * Used to get the object of ColumnDef
	 * @throws DatabaseException
	 * @return ColumnDef[]
	 */
	public ColumnDef[] getSearchedExpressions() throws DatabaseException {
		// Collects each clause's ColumnDef array in order and skips clauses that return null; an
		// empty collection is returned as null, matching getSubConditions.
		ArrayList columns = new ArrayList();
		ColumnDef[] columnDef;
		for (int i = 0; i < searchedWhenConditions.length; i++) {
			columnDef = searchedWhenConditions[i].getSearchedExpressions();
			if(columnDef!=null)
			columns.addAll(Arrays.asList(columnDef));
		}
		if(columns.isEmpty())
			return null;
		else
			return (ColumnDef[]) columns.toArray(new ColumnDef[columns.size()]);
	}
}
