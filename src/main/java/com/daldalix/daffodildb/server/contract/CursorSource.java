/*
 * Declares one call that takes a boolean flag and returns an EventMapping, throwing
 * DatabaseException on failure.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.EventMapping;

public interface CursorSource {
    EventMapping openCursor(boolean isClosed) throws DatabaseException;
}
