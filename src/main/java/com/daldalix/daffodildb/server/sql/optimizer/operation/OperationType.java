package com.daldalix.daffodildb.server.sql.optimizer.operation;

/**
 * The kind of an operation registered for a condition (OperationRegistrar).
 */
public interface OperationType {
}
