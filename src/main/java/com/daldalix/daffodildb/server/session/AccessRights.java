package com.daldalix.daffodildb.server.session;

/**
 * The rights a session holds; passed through the session layer, no member of it is called.
 */
public interface AccessRights {
}
