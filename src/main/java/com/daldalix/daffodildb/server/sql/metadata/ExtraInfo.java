package com.daldalix.daffodildb.server.sql.metadata;

/**
 * Additional information about a result (ConnectionInfo.getResultInfo).
 */
public interface ExtraInfo {
}
