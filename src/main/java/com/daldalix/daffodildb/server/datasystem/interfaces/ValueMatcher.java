package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Contract to evaluate whether two values match.
 */
public interface ValueMatcher {

    /**
     * Evaluation can fail with DatabaseException, which is distinct from a false result.
     */
    boolean matches(Object left, Object right) throws DatabaseException;
}
