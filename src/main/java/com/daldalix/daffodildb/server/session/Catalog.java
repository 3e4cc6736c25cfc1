package com.daldalix.daffodildb.server.session;

/**
 * The catalog a session works in; no member of it is called.
 */
public interface Catalog {
}
