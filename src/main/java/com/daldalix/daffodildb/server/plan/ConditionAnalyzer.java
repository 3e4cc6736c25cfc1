/*
 * Wraps a parsed search condition and its reserved word, and answers planner queries about them,
 * mostly by handing each call to searchCondition. analyzeTables builds the table lists: it fills
 * orTables, pre-sizes restricted with null slots, then lets the condition classify tables into
 * orTables, tables, restricted and join. getRestrictedTables, getLastRestricted,
 * hasRestrictionOrJoin and getTableLists read those lists afterwards. Cost, estimation, seek and
 * execution queries are not answered here; they throw DatabaseException DSE565 with the called
 * method's name.
 */
package com.daldalix.daffodildb.server.plan;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.data.RestrictedTable;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.column.ColumnNamesProvider;
import com.daldalix.daffodildb.server.sql.condition.expression.ColumnPredicates;
import com.daldalix.daffodildb.server.sql.condition.expression.PredicateInfo;
import com.daldalix.daffodildb.server.sql.condition.expression.QualifiedTable;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.sql.plan.support.Assignment;
import com.daldalix.daffodildb.server.sql.plan.result.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.util.ArrayList;

public class ConditionAnalyzer implements com.daldalix.daffodildb.grammar.DbObject,
	ColumnNamesProvider {

	/**
	 * Assigned directly by the caller; most methods below delegate to it, so it must be set before
	 * any of them run.
	 */
	public SearchCondition searchCondition;
	/**
	 * Read only by clone and toString, and both need it to be non-null.
	 */
	public ReservedWord reservedWord;
	/**
	 * Slots handed to classifyTables; after analyzeTables it holds tables.size() + 1 entries, any
	 * of which may still be null.
	 */
	private ArrayList restricted;
	/**
	 * Entries gathered by classifyTables; hasRestrictionOrJoin treats any entry as a join being
	 * present.
	 */
	private ArrayList join;
	private ArrayList columnDetails;
	/**
	 * Holds the caller's list by reference, not a copy.
	 */
	private ArrayList tables;
	/**
	 * Rebuilt on each analyzeTables call and handed to the condition before classification starts.
	 */
	private ArrayList orTables;
	private Object[][] values;

	public ConditionAnalyzer() {
	}

	public ColumnReference[] getMatchingColumns(ExecutionContext context) throws DatabaseException{
		return searchCondition.resolveColumnReferences( context);
	}

	public Object convertValue(Object condnValue) throws DatabaseException {
		return searchCondition.convert(condnValue);
	}

	public void fillOrTables(java.util.ArrayList orTables) throws DatabaseException {
		searchCondition.addOrTables(orTables);
	}

	/**
	 * Valid only once analyzeTables or clone has set restricted; the array keeps the null slots,
	 * so its length is tables.size() + 1 and entries may be null.
	 */
	public RestrictedTable[] getRestrictedTables() throws DatabaseException {
		return (RestrictedTable[]) restricted.toArray(new RestrictedTable[0]);
	}

	public void collectTables(java.util.ArrayList tables) throws DatabaseException {
		searchCondition.addTables(tables);
	}

	/**
	 * Reads the slot past the last table: with three tables that is index 3. analyzeTables adds at
	 * least one slot even for an empty table list, so the index is in range afterwards; the result
	 * may be null.
	 */
	public RestrictedTable getLastRestricted() throws DatabaseException {
		return (RestrictedTable) restricted.get(restricted.size() - 1);

	}

	public ColumnDescriptor[] getReferencedColumns() throws DatabaseException {
		return searchCondition.getColumnDescriptors();

	}

	public Object[][] getValues() throws DatabaseException {
		return values;

	}

	/**
	 * Hands all four lists to the condition in one call; analyzeTables ignores the returned
	 * object.
	 */
	public Object classifyTables(java.util.ArrayList orTables, java.util.ArrayList tables,
								 java.util.ArrayList restricted,java.util.ArrayList joins) throws DatabaseException {
		return searchCondition.classify(orTables, tables, restricted,joins);
	}

	public boolean hasDirectPredicate() throws DatabaseException {
		return searchCondition.isDirectPredicate();
	}

	/**
	 * Always null; no join restriction is produced here.
	 */
	public RestrictedTable getJoinRestriction() throws DatabaseException {
		return null;
	}

	public Object[] getValueArray(Object datatypValue) throws DatabaseException {
		return searchCondition.toValueArray(datatypValue);

	}

	/**
	 * The copy gets its own reservedWord and searchCondition from their clone methods. It shares
	 * the restricted, join and tables list objects with this instance, so a change to those lists
	 * through either object is seen by both. orTables and values are not copied.
	 */
	public Object clone() throws CloneNotSupportedException {

		ReservedWord reservedWord2 = (ReservedWord) this.reservedWord.clone();
		SearchCondition searchCondition2 = (SearchCondition) this.searchCondition.
			clone();
		ConditionAnalyzer conditionAnalyzer = new ConditionAnalyzer();
		conditionAnalyzer.reservedWord = reservedWord2;
		conditionAnalyzer.searchCondition = searchCondition2;
		conditionAnalyzer.restricted = restricted;
		conditionAnalyzer.join = join;
		conditionAnalyzer.tables = tables;

		
		return conditionAnalyzer;
	}

	/**
	 * Each part is preceded by two spaces and the leading ones are trimmed. For example,
	 * reservedWord "WHERE" and condition "a = 1" give "WHERE  a = 1".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("  ");
		sb.append(reservedWord.toString());
		sb.append("  ");
		sb.append(searchCondition.toString());

		return sb.toString().trim();
	}

	/**
	 * Must run before the list readers, and it replaces all four lists on each call. fillOrTables
	 * runs before classifyTables so that orTables already holds the condition's entries when
	 * classification starts.
	 */
	public void analyzeTables(ArrayList tables) throws DatabaseException {
		this.tables = tables;
		orTables = new ArrayList(5);
		fillOrTables(orTables);
		// Example: for two tables the loop below adds three nulls, at indices 0 to 2.
		restricted = new ArrayList(5);
		// one entry per table plus a last one read by getLastRestricted()
		for (int i = 0; i <= tables.size(); i++)
			restricted.add(null);
		join = new ArrayList(5);
		classifyTables(orTables, tables, restricted, join);
		RestrictedTable[] restTables = (RestrictedTable[]) restricted.toArray(
			new RestrictedTable[0]);
		this.restricted = restricted;
		this.join = join;
	}

	/**
	 * Always throws. Like the other throwing methods below, it passes DSE565 with its own method
	 * name as the argument.
	 */
	public String[] getTableNamesInBVE() throws DatabaseException {
		throw new DatabaseException("DSE565",
							 new Object[] {
							 "getTableNamesInBVE()"});

	}

	public void setColumnPredicates(ColumnPredicates cp) throws DatabaseException {
		throw new DatabaseException("DSE565",
									new Object[] {"setColumnPredicates()"});

	}

	public double getCost(long totalRows,boolean estimatedRows) throws DatabaseException {
		throw new DatabaseException("DSE565",
									 new Object[] {
									 "getCost()"});

	}

	public double getCost(DefaultOrder order,String[] allColumns, Object statistics,ColumnName columnName) throws DatabaseException {
		throw new DatabaseException("DSE565",
									new Object[] {"getCost()"});

	}

	public long getEstimatedRows(long rows) throws DatabaseException {
		throw new DatabaseException("DSE565",
							 new Object[] {
							 "getEstimatedRows()"});

	}

	public Row execute(TableMetadata table,DefaultOrder expectedOrder,String[] columnNames,ColumnName predicateColumnName) throws
		DatabaseException {
		throw new DatabaseException("DSE565",
							 new Object[] {
							 "execute()"});

	}

	public QualifiedTable getQualifiedBVE(QueryContext plan) throws
		DatabaseException {
		throw new DatabaseException("DSE565",
							 new Object[] {
							 "getQualifiedBVE()"});
	}

	public int getConditionType() throws DatabaseException {
		throw new DatabaseException("DSE565",
									 new Object[] {"getConditionType()"});

	}

	public boolean canUseForSeek() throws DatabaseException {
		throw new DatabaseException("DSE565",
									new Object[] {"canUseForSeek()"});

	}

	public int getPredicateType() throws DatabaseException {
		throw new DatabaseException("DSE565",
									new Object[] {"getPredicateType()"});

	}

	public boolean isNullPredicate() throws DatabaseException {
		throw new DatabaseException("DSE565",
								new Object[] {"isNullPredicate()"});

	}

	public void changeColumnDetails(ColumnDescriptor[] oldDetails,
									  ColumnDescriptor[] newDetails) throws
		DatabaseException {
		throw new DatabaseException("DSE565",
							 new Object[] {
							 "changeColumnDetails()"});

	}

	public byte[] getColumnBytes(Object value) throws DatabaseException {
		throw new DatabaseException("DSE565",
									new Object[] {"getColumnBytes()"});

	}

	/**
	 * The lists come back in the fixed order orTables, tables, restricted, join. They are the live
	 * lists, not copies, and they are null before analyzeTables has run.
	 */
	public ArrayList[] getTableLists() throws DatabaseException {
		return new ArrayList[] {orTables, tables, restricted, join};
	}

/**
 * Has the same effect as applyColumnPredicate: the operation is set on the search condition.
 */
public   void applyPredicate(Operation op ) throws DatabaseException{
	   searchCondition.setOperation(op);
}

/**
 * Always false for this wrapper.
 */
public  boolean isPseudoPredicate() throws DatabaseException{
	return false;
}

public   ColumnReference[] getPredicateColumns(ColumnName[] tablesPredicate) throws DatabaseException{

	   return searchCondition.getColumnReferences(tablesPredicate);
}

/**
 * The given columns are not used.
 */
public  void applyColumnPredicate(Operation op ,ColumnName[] tables) throws DatabaseException{

	   searchCondition.setOperation(op);
}

/**
 * Always null, like getJoinRestriction.
 */
public RestrictedTable getSecondaryRestriction()  throws DatabaseException {

	return null;
}

/**
 * True when the last restricted slot is filled or any join was collected; with two tables it
 * checks index 2. Needs restricted and join to be set, otherwise it throws NullPointerException.
 */
public boolean hasRestrictionOrJoin()  {
    return  restricted.get(restricted.size() - 1) != null ||
            !join.isEmpty();
}

public PredicateInfo getPredicateInfo() throws DatabaseException{
	return searchCondition.createPredicateInfo();
}

public ColumnDef[] getUsedColumns() throws DatabaseException{
	return searchCondition.getColumnDefs();
}

/**
 * Passes the caller's list straight to the condition, so whatever the condition does with it is
 * visible to the caller afterwards.
 */
public void collectColumns(ArrayList list) throws DatabaseException {
	searchCondition.addColumns(list);
}

public void collectColumnDetails(ArrayList list) throws DatabaseException {
	searchCondition.addColumnDetails(list);
}

public void applyAssignment(Assignment assignment, Object value) throws DatabaseException {
	searchCondition.assign(assignment, value);
}

}
