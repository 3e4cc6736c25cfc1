/*
 * Declares the contract through which a caller reaches a wrapped search condition: getSearchPlan
 * hands back its condition expression, and evaluate runs it against an array of lists. In
 * SearchConditionPredicate, the one implementation shown, both calls forward to the wrapped
 * condition. Before evaluating, that class merges the condition's own names into the first list.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.contract.ColumnCountSource;
import com.daldalix.daffodildb.server.contract.ColumnReplacer;
import com.daldalix.daffodildb.server.contract.ColumnSource;
import com.daldalix.daffodildb.server.contract.Executor;
import com.daldalix.daffodildb.server.contract.ExpressionMapper;
import com.daldalix.daffodildb.server.contract.IndexSource;
import com.daldalix.daffodildb.server.contract.ItemCollection;
import com.daldalix.daffodildb.server.contract.ParameterBinder;
import com.daldalix.daffodildb.server.contract.PostExecutionHook;
import com.daldalix.daffodildb.server.contract.QueryOperator;
import com.daldalix.daffodildb.server.contract.RootNodeSource;
import com.daldalix.daffodildb.server.contract.Serializer;
import com.daldalix.daffodildb.server.contract.ValueConverter;
import com.daldalix.daffodildb.server.contract.ValueScaler;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;

import java.util.ArrayList;

/**
 * Joins fifteen contracts and adds two condition-specific calls. SearchConditionPredicate
 * implements it.
 */
public interface SearchPlanPredicate extends PostExecutionHook, ValueScaler,Executor, ParameterBinder,Serializer, ColumnReplacer, RootNodeSource, ColumnCountSource,
                QueryOperator, ItemCollection, IndexSource, ExpressionMapper, ValueConverter, DbObject, ColumnSource{

    /**
     * SearchConditionPredicate returns searchCondition.getConditionExpression() directly, with no
     * copy made in the predicate. It throws NullPointerException if searchCondition was never set.
     */
    ConditionExpression getSearchPlan() throws DatabaseException;

    /**
     * In SearchConditionPredicate, tokenValue needs at least four lists, and the first list gains
     * the condition's names.
     */
    Object evaluate(ArrayList[] tokenValue) throws DatabaseException;

   

}
