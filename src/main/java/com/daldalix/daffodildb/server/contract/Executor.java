/*
 * Declares one call that runs against a given Operation and returns nothing, failing with
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.Operation;

public interface Executor {
    void execute(Operation op) throws DatabaseException;
}
