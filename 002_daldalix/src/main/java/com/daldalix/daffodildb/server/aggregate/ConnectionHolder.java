package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;

/**
 * Exposes only a connection's execution context.
 */
public interface ConnectionHolder {
    ExecutionContext executionContext()throws DatabaseException;
}
