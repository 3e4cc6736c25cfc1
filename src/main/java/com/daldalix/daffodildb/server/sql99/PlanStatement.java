package com.daldalix.daffodildb.server.sql99;

import com.daldalix.common.exception.DatabaseException;

/**
 * A statement prepared by a session (DatabaseSession2.getValue): run with the values of its
 * parameters, a query gives its rows (a QueryIterator), any other statement its result.
 */
public interface PlanStatement {
  Object execute(Object[] parameters) throws DatabaseException;
}
