package com.daldalix.daffodildb.server.sql.execution.session;

/**
 * The session a row accessor reads a column for; no member of it is called.
 */
public interface SessionData {
}
