package com.daldalix.daffodildb.server.sql99.predicates.conditions.explain;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.metadata.PlanMetaData;

/**
 * A plan that explain can show as a tree.
 */
public interface ExplainablePlan {
  PlanMetaData getResultMetaData() throws DatabaseException;
}
