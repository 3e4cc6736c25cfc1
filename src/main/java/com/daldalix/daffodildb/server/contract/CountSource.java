/*
 * Declares one call that returns a count as an int, throwing DatabaseException on failure.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface CountSource {
    int getCount() throws DatabaseException;
}
