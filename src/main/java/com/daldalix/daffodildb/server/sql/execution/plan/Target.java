package com.daldalix.daffodildb.server.sql.execution.plan;

/**
 * What a value is assigned to (ValueAssigner.assignValue).
 */
public interface Target {
}
