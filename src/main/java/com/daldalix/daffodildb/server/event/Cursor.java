package com.daldalix.daffodildb.server.event;

/**
 * Rows a client can listen on for the changes other sessions make (a DataSource: an
 * EventDispatcher takes it as RemoteTableWrapper).
 */
public interface Cursor {
}
