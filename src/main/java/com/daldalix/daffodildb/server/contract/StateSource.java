package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate2.QueryContext;

/**
 * This returns a single plan node (the plan state), and no setter is declared alongside it.
 */
public interface StateSource {
    QueryContext getState() throws DatabaseException;
}
