/*
 * Declares one call that yields an int batch size or fails with DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface BatchSizeSource {
    int getBatchSize() throws DatabaseException;
}
