package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.optimizer.plan.State;

/**
 * This returns a single State object, and no setter is declared alongside it.
 */
public interface StateSource {
    State getState() throws DatabaseException;
}
