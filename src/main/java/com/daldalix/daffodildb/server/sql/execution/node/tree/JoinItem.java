package com.daldalix.daffodildb.server.sql.execution.node.tree;

/**
 * One join of a join plan (JoinSource.getJoins, CostPlanner.setJoins).
 */
public interface JoinItem {
}
