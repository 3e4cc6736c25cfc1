package com.daldalix.daffodildb.server.infoschema;

/**
 * The context a statement runs in (plans, row fetchers and cursors are built for it).
 */
public interface ExecutionContext {
}
