package com.daldalix.daffodildb.client;

/**
 * A result set's description for the client (DataSource.getClientInfo); no member of it is
 * called.
 */
public interface ClientResultSetMetaData {
}
