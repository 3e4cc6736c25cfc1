package com.daldalix.daffodildb.server.sql.optimizer.plan;

/**
 * An operation not yet placed in a join plan (PendingOperations, OperationCosts).
 */
public interface PendingOp {
}
