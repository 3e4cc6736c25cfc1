package com.daldalix.daffodildb.client;

/**
 * The client session a row iterator or result belongs to (SessionInfo.getSession).
 */
public interface Session {
}
