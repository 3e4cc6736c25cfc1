package com.daldalix.daffodildb.server.sql.plan.table.base;

/**
 * The plan of one table of a join (plan.JoinPlan).
 */
public interface SingleTablePlan {
}
