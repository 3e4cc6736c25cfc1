package com.daldalix.daffodildb.server.sql99;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * The prepared plan of a statement, run in a context (for a trigger's action: the context whose
 * parameters hold the old and new rows it fires for).
 */
public interface ExecutionPlan {
  Object execute(SessionContext context) throws DatabaseException;
}
