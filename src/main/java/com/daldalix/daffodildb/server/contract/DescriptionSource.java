/*
 * Declares an accessor that returns a String description or throws DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface DescriptionSource {
    String getDescription() throws DatabaseException;
}
