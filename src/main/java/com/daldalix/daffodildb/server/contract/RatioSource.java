/*
 * Declares one call that returns a ratio as a double, or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface RatioSource {
    double getRatio() throws DatabaseException;
}
