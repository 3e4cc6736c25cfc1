package com.daldalix.daffodildb.b.e;

import com.daldalix.common.exception.DatabaseException;

/**
 * A parse-tree node that is run: a statement node is run with the session (DatabaseSession2) it
 * runs in and gives its result (a query node its prepared PlanStatement); a part of a statement
 * with what its statement hands it.
 */
public interface Evaluable {
  Object run(Object session) throws DatabaseException;
}
