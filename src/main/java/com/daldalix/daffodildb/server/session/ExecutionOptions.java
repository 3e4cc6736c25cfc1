package com.daldalix.daffodildb.server.session;

/**
 * Options of one statement execution; no member of it is called.
 */
public interface ExecutionOptions {
}
