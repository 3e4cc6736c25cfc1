package com.daldalix.daffodildb.server.sql.optimizer.plan;

/**
 * The plan a query operator builds for a plan node (QueryOperator.buildPlan).
 */
public interface Plan {
}
