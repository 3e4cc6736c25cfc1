package com.daldalix.daffodildb.client;

/**
 * The client's side of a result set (DataSource.getClientSession); no member of it is called.
 */
public interface ClientConnection {
}
