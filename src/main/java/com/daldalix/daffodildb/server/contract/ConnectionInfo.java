/*
 * Pairs two accessors: one returns a client-side IteratorBase and the other, getResultInfo,
 * returns an ExtraInfo, and either may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.IteratorBase;
import com.daldalix.daffodildb.server.sql.metadata.ExtraInfo;

public interface ConnectionInfo {
    IteratorBase getConnection() throws DatabaseException;

    ExtraInfo getResultInfo() throws DatabaseException;
}
