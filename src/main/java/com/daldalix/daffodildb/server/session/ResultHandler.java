package com.daldalix.daffodildb.server.session;

/**
 * Told of the results of a session; no member of it is called.
 */
public interface ResultHandler {
}
