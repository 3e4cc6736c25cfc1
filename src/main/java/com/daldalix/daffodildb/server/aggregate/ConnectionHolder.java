/*
 * A single-method contract whose only result is a DatabaseSession2, with failure reported as a
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;

/**
 * Exposes only a connection's execution context.
 */
public interface ConnectionHolder {
    DatabaseSession2 executionContext()throws DatabaseException;
}
