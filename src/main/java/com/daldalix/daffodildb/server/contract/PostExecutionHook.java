/*
 * Declares a hook that receives the Operation after execution and returns nothing, and it may
 * throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.Operation;

public interface PostExecutionHook {
    void afterExecute(Operation op) throws DatabaseException;
}
