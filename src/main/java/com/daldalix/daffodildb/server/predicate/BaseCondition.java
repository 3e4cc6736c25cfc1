package com.daldalix.daffodildb.server.predicate;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.contract.ExpressionMapper;
import com.daldalix.daffodildb.server.contract.QueryOperator;
import com.daldalix.daffodildb.server.contract.ColumnCountSource;
import com.daldalix.daffodildb.server.contract.ColumnReplacer;
import com.daldalix.daffodildb.server.contract.Serializer;
import com.daldalix.daffodildb.server.contract.ParameterBinder;
import com.daldalix.daffodildb.server.contract.Executor;
import com.daldalix.daffodildb.server.contract.ValueScaler;
import com.daldalix.daffodildb.server.contract.StateSource;

/**
 * Condition combining the state, execution, parameter, serialization and
 * column contracts.
 */

public interface BaseCondition extends StateSource, ValueScaler,Executor,ParameterBinder,Serializer,ColumnReplacer,
ColumnCountSource,QueryOperator,ExpressionMapper, DbObject{

}
