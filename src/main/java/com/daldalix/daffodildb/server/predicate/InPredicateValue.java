/*
 * Gathers the capabilities required of the right-hand side of a CombinedValueExpression into one
 * type, combining the listed contract interfaces with DbObject and Filter. It declares no members
 * of its own.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.common.Filter;
import com.daldalix.daffodildb.server.contract.ColumnCountSource;
import com.daldalix.daffodildb.server.contract.ColumnReplacer;
import com.daldalix.daffodildb.server.contract.ColumnSource;
import com.daldalix.daffodildb.server.contract.CountSource;
import com.daldalix.daffodildb.server.contract.Executor;
import com.daldalix.daffodildb.server.contract.ItemCollection;
import com.daldalix.daffodildb.server.contract.ParameterBinder;
import com.daldalix.daffodildb.server.contract.QueryOperator;
import com.daldalix.daffodildb.server.contract.Serializer;
import com.daldalix.daffodildb.server.contract.StateSource;
import com.daldalix.daffodildb.server.contract.ValueAssigner;
import com.daldalix.daffodildb.server.contract.ValueScaler;

/**
 * Implementations must satisfy every extended interface. CombinedValueExpression calls evaluate,
 * getValues, getRowsFor and getColumnDetails on it, and checks whether it is a ValueList.
 */
public interface InPredicateValue extends StateSource,ValueScaler,Executor, ParameterBinder, Serializer,ColumnReplacer, ValueAssigner, ColumnCountSource, QueryOperator, CountSource ,ItemCollection,ColumnSource,DbObject,Filter{
}
