/*
 * Gathers nine capability interfaces plus DbObject into a single predicate type. It declares no
 * members of its own, so an implementer must supply every method those interfaces declare.
 */
package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.contract.ColumnCountSource;
import com.daldalix.daffodildb.server.contract.ColumnReplacer;
import com.daldalix.daffodildb.server.contract.Executor;
import com.daldalix.daffodildb.server.contract.ExpressionMapper;
import com.daldalix.daffodildb.server.contract.ParameterBinder;
import com.daldalix.daffodildb.server.contract.QueryOperator;
import com.daldalix.daffodildb.server.contract.Serializer;
import com.daldalix.daffodildb.server.contract.StateSource;
import com.daldalix.daffodildb.server.contract.ValueScaler;

public interface ComposedPredicate extends StateSource, ValueScaler,Executor, ParameterBinder,Serializer, ColumnReplacer, ColumnCountSource, QueryOperator, ExpressionMapper, DbObject {

}
