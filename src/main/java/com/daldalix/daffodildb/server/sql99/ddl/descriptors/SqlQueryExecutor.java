package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

/** Runs a query in a session with the values of its parameters and gives its rows. */
public class SqlQueryExecutor {
  public static QueryIterator executeQuery(DatabaseSession2 session, String query,
                                           Object[] parameters) throws DatabaseException {
    return (QueryIterator) ((PlanStatement) session.prepareStatement(query, 0)).execute(parameters);
  }
}
