package com.daldalix.daffodildb.server.sql.optimizer.plan;

/**
 * The sort order given to a query operator (QueryOperator.setSortOrder).
 */
public interface SortOrder {
}
