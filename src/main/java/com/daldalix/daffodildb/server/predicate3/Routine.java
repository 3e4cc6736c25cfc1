package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.QueryClauses;

/**
 * A parsed query that gives the text of its clauses.
 */
public interface Routine {

  QueryClauses getQueryClauses() throws DatabaseException;
}
