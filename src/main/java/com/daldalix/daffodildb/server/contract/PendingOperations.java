/*
 * Accepts a batch of PendingOp through addOps and returns a ConditionExpression through
 * getPendingOp, with DatabaseException signalling failure.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.optimizer.plan.PendingOp;

public interface PendingOperations {
    ConditionExpression getPendingOp() throws DatabaseException;

    void addOps(PendingOp[] ops) throws DatabaseException;
}
