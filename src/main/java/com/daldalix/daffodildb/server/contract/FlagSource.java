/*
 * Declares one call that returns flags packed into an int, or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface FlagSource {
    int getFlags() throws DatabaseException;
}
