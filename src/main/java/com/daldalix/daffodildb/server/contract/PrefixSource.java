/*
 * Declares an accessor that returns a String prefix, failing with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface PrefixSource {
    String getPrefix() throws DatabaseException;
}
