/*
 * Pairs an accessor for a client Session with a boolean open-state check, and both may throw
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.Session;

public interface SessionInfo {
    Session getSession() throws DatabaseException;

    boolean isOpen() throws DatabaseException;
}
