/*
 * Represents a predicate written as two names joined by a separator token, and keeps the three
 * parsed parts in public fields. Most planning and execution entry points refuse the call by
 * throwing a DatabaseException with code DSE565 and a label naming the refused operation.
 * Parameter binding and preparation do nothing. The useful behaviour is name access: getKeyNames
 * and toReferenceRow both go through collectLowerNames, which resolves each name with a null
 * argument and lower-cases it, while getFirstName and getSecondName return the resolved names
 * unchanged. clone and toString read all three parts, so every field must be set before either is
 * called.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.element.name.ParameterNameNode;
import com.daldalix.daffodildb.server.expression.TokenSeparator;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.sql.element.predicate.ColumnPredicateSet;
import com.daldalix.daffodildb.server.sql.element.predicate.ExecutionPlan;
import com.daldalix.daffodildb.server.sql.element.predicate.QualifiedBooleanExpression;
import com.daldalix.daffodildb.server.sql.query.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;

import java.util.ArrayList;

public class ColumnPairPredicate implements DbObject, NamePairPredicate {
	/**
	 * None of these three parts is checked for null. clone, toString and the name methods fail
	 * with a NullPointerException if a field they read is unset.
	 */
	public TokenSeparator separator;
	public ParameterNameNode firstName;
	public ParameterNameNode secondName;

	/**
	 * Every call here ends in DSE565 and nothing is changed; the same holds for each method below
	 * that only throws.
	 */
	public void replaceColumns(ColumnDescriptor[] fromColumns, ColumnDescriptor[] toColumns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "changeColumnDetails()" });
	}

	public byte[] serialize(Object d) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getColumnBytes()" });
	}

	/**
	 * Binding and preparing are no-ops. isPrepared still answers false afterwards, because no
	 * state records that prepare was called.
	 */
	public void bindParameters(Operation oe, ColumnName[] acolumnname) throws DatabaseException {
	}

	public void prepare(Operation oe) throws DatabaseException { }

	public boolean isPrepared() throws DatabaseException { return false; }

	public ColumnReference[] translate(ColumnName[] columns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getReferences()" });
	}

	public double scaleValue(long k, boolean computationNeeded) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getCost()" });
	}

	public String[] getFieldNames() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getTableNamesInBVE()" });
	}

	public long adjustOffset(long estimatedRows) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getEstimatedRows()" });
	}

	public QualifiedBooleanExpression buildPlan(QueryContext queryNode) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getQualifiedBVE()" });
	}

	public boolean isClosed() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "canUseForSeek()" });
	}

	public boolean isReadOnly() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "isNullPredicate()" });
	}

	public int getColumnCount() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getPredicateType()" });
	}

	public double computeAggregate(DefaultOrder sortOrders,	String tableNames[], Object tableSizes, ColumnName referencedColumns) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getCost()" });
	}

	public void setSortOrder(ColumnPredicateSet sortOrder)	throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "setColumnPredicates()" });
	}

	public Row createIterator(	TableMetadata td, DefaultOrder sortOrder,	String operationNames[], ColumnName nameArray) throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "execute()" });
	}

	public int getFieldCount() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getConditionType()" });
	}

	public ExecutionPlan getExecutionPlan() throws DatabaseException {
		throw new DatabaseException("DSE565", new Object[] { "getExecutionPlan()" });
	}

	/**
	 * Deep-copies the parts in the order first name, separator, second name, so the copy shares
	 * none of them. A CloneNotSupportedException from any part propagates, and no copy is
	 * returned.
	 */
	public Object clone() throws CloneNotSupportedException {
		ParameterNameNode first = (ParameterNameNode) firstName.clone();
		TokenSeparator tks = (TokenSeparator) separator.clone();
		ParameterNameNode second = (ParameterNameNode) secondName.clone();
		ColumnPairPredicate starPredicate = new ColumnPairPredicate();
		starPredicate.firstName = first;
		starPredicate.separator = tks;
		starPredicate.secondName = second;
		return starPredicate;
	}
	
	/**
	 * Puts two spaces before each part and then trims, so only the outer padding is removed. Parts
	 * rendering as A, B and C give "A  B  C", with two spaces between them.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(firstName.toString());
		sb.append("  ");
		sb.append(separator.toString());
		sb.append("  ");
		sb.append(secondName.toString());
		return sb.toString().trim();
	}

	/**
	 * The argument is ignored, and each call builds a fresh two-element array.
	 */
	public Object getKeyNames(Object names) throws DatabaseException {
		return collectLowerNames();
	}
	
	// Both names in lower case, first name first.
	private String[] collectLowerNames() throws DatabaseException {
		ArrayList values = new ArrayList();
		// resolveName is called with null and its result is cast to String, so a non-string result
		// raises ClassCastException. Names resolving to "Emp" and "Salary" give {"emp", "salary"}.
		values.add(((String) firstName.resolveName(null)).toLowerCase());
		values.add(((String) secondName.resolveName(null)).toLowerCase());
		return (String[]) values.toArray(new String[0]);
	}

	/**
	 * Wraps the lower-cased pair as the name parts of a new ColumnName, with the first name as the
	 * first part.
	 */
	public ColumnName toReferenceRow() throws DatabaseException {
		ColumnName row = new ColumnName();
		row.setNameParts(collectLowerNames());
		return row;
	}

	public String getAliasName() throws DatabaseException {
		return null;
	}

	/**
	 * Unlike collectLowerNames, these two getters keep the case the name resolves to.
	 */
	public String getFirstName() throws DatabaseException {
		return (String) firstName.resolveName(null);
	}

	public String getSecondName() throws DatabaseException {
		return (String) secondName.resolveName(null);
	}
}
