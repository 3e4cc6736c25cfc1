/*
 * Declares one call that returns a position as an int, or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface PositionSource {
    int getPosition() throws DatabaseException;
}
