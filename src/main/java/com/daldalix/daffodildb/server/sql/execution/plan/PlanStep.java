package com.daldalix.daffodildb.server.sql.execution.plan;

/**
 * One step of an execution plan (PlanBuilder).
 */
public interface PlanStep {
}
