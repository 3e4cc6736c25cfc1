package com.daldalix.daffodildb.server.sql.execution.plan;

/**
 * The scan condition resolved for a key (KeyResolver, PlanBuilder.compileNode).
 */
public interface ScanCondition {
}
