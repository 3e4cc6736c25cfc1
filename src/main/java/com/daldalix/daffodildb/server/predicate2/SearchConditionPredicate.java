/*
 * Wraps a search condition and the reserved word written before it as one predicate. Binding,
 * preparation, plan building, evaluation and post-execution work are forwarded to the held
 * SearchCondition. Calls that are not forwarded either return a fixed answer (isPrepared gives
 * false, getKeyNames gives null) or throw a DatabaseException with code DSE565 and a label for the
 * refused operation. Both fields are read without null checks, so they must be assigned before any
 * forwarding method, clone or toString runs. evaluate is the one method that changes its input: it
 * merges the condition's aliases into the first name list before the condition sees the lists.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.element.predicate.ColumnPredicateSet;
import com.daldalix.daffodildb.server.sql.element.predicate.QualifiedBooleanExpression;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.query.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;

import java.util.ArrayList;

public class SearchConditionPredicate implements DbObject, SearchPlanPredicate {

    /**
     * Receives every forwarded call; apart from this and reservedWord, the predicate holds no
     * state of its own.
     */
    public SearchCondition searchCondition;

    /**
     * Read only by clone and toString; toString prints it ahead of the condition.
     */
    public ReservedWord reservedWord;

    public void replaceColumns(ColumnDescriptor[] fromColumns, ColumnDescriptor[] toColumns) throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "changeColumnDetails()" });
    }

    public byte[] serialize(Object d) throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "getColumnBytes()" });
    }

    /**
     * Passes the finished operation on to the condition and does nothing else.
     */
    public void afterExecute(Operation operation) throws DatabaseException {
        searchCondition.finishExecution(operation);
    }

    public void bindParameters(Operation operation, ColumnName[] columnName) throws DatabaseException {
        searchCondition.bindConditionParameters(operation, columnName);
    }

    public void prepare(Operation operationArray) throws DatabaseException {
        searchCondition.prepareCondition(operationArray);
    }

    /**
     * Always false, even after prepare has been forwarded, because no prepared state is tracked
     * here.
     */
    public boolean isPrepared() throws DatabaseException {
        return false;
    }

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

    /**
     * Plan building is left to the condition, and its result is returned as is.
     */
    public QualifiedBooleanExpression buildPlan(QueryContext rootNode) throws DatabaseException {
        return searchCondition.buildConditionPlan(rootNode);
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

    public double computeAggregate(DefaultOrder sortOrder, String[] tableName, Object dataSource, ColumnName args) throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "getCost()" });
    }

    public void setSortOrder(ColumnPredicateSet ro) throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "setColumnPredicates()" });
    }

    public Row createIterator(TableMetadata td, DefaultOrder sortOrder, String[] arOperations, ColumnName outerRowIdentity) throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "execute()" });
    }

    public int getFieldCount() throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "getConditionType()" });
    }

    public QueryContext getRootNode() throws DatabaseException {
        throw new DatabaseException("DSE565", new Object[] { "getExecutionPlan()" });
    }

    /**
     * Clones reservedWord first and then the condition, so the copy gets its own parts. A
     * CloneNotSupportedException from either one stops the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        ReservedWord reservedWord = (ReservedWord) this.reservedWord.clone();
        SearchCondition searchCondition = (SearchCondition) this.searchCondition.clone();
        SearchConditionPredicate searcConditionPredicate = new SearchConditionPredicate();
        searcConditionPredicate.reservedWord = reservedWord;
        searcConditionPredicate.searchCondition = searchCondition;
        return searcConditionPredicate;
    }

    /**
     * Renders as the reserved word, two spaces, then the condition, with the leading padding
     * trimmed away.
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
     * Supplies no key names, unlike the name-pair predicate, which returns its two lower-cased
     * names.
     */
    public Object getKeyNames(Object names) throws DatabaseException {
        return null;
    }

	/**
	 * The plan, columns, item edits and indexes all come straight from the condition. addItems and
	 * removeItems change the condition itself, not this wrapper.
	 */
	public ConditionExpression getSearchPlan() throws DatabaseException {
		return searchCondition.getConditionExpression();
	}

	public ColumnDescriptor[] getColumns() throws DatabaseException {
		return searchCondition.getConditionColumns();
	}
	public void addItems(ArrayList array)throws DatabaseException {
		searchCondition.addConditionItems(array);
	}
	public void removeItems(ArrayList positions)throws DatabaseException {
		searchCondition.removeConditionItems(positions);
	}
	public ColumnDef[] getIndexes() throws DatabaseException {
		return searchCondition.getConditionIndexes();
	}
	// Adds the condition's own names to the first list before evaluating.
	public Object evaluate(ArrayList[] tokenValue)throws DatabaseException {
	    // tokenValue needs at least four lists, or the array access fails. Only the first list is
	    // changed, and it is changed in place, so the caller keeps the merged names after the
	    // call. Example: if tokenValue[0] holds "t1" and the condition collects "t1" and "t2", the
	    // first list becomes "t1", "t2" before evaluateCondition receives all four lists.
	    ArrayList arlist = new ArrayList(5);
		 searchCondition.collectAliases(arlist);
		 mergeUnique(tokenValue[0],arlist);
		return searchCondition.evaluateCondition(tokenValue[0], tokenValue[1], tokenValue[2], tokenValue[3]);
	}
	
	// Appends each name that tokenNames does not contain yet.
	private void mergeUnique(ArrayList tokenNames,ArrayList searchConditionTokenNames){
	    int len = searchConditionTokenNames.size(); 
	    if(len == 0) return;
	    // Copying into a String array requires every collected alias to be a String; any other
	    // element raises ArrayStoreException.
	    String aliases[] = (String[])searchConditionTokenNames.toArray(new String[len]);
	    for(int i=0;i<len;i++){
	        // contains compares with equals, so a name repeated among the aliases is added only
	        // once. The first copy is appended, and each later copy then finds it already present.
	        if(!tokenNames.contains(aliases[i])){
	            tokenNames.add(aliases[i]);
	        }
	    }
	}
	
	/**
	 * Value lookup and reference rewriting are forwarded unchanged to the condition.
	 */
	public Object[] toValues(Object names) throws DatabaseException {
	    return searchCondition.toConditionValues(names);
	}
	
	public ColumnName[] rewriteReferences(ColumnName[] columnNames) throws DatabaseException {
	    return searchCondition.rewriteConditionReferences(columnNames);
	}	
}
