package com.daldalix.daffodildb.server.storage.interfaces;

/**
 * A data store seen as one side of a CompositeStore.
 */
public interface DbSession {
}
