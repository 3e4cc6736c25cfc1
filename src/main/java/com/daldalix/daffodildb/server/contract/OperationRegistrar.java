/*
 * Declares one registration call that receives an ExecutionContext, a ConditionExpression and an
 * OperationType together and returns nothing, with failures surfacing as DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.optimizer.operation.OperationType;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;

public interface OperationRegistrar {
    void registerOperation(ExecutionContext ctx, ConditionExpression expr, OperationType op) throws DatabaseException;
}
