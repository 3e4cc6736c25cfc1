/*
 * Declares one call that assigns an Object value to a given Target, returning nothing and throwing
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.execution.plan.Target;

public interface ValueAssigner {
    public void assignValue(Target target, Object value) throws DatabaseException;
}
