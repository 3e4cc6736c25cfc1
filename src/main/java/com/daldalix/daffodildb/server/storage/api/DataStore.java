package com.daldalix.daffodildb.server.storage.api;

/**
 * A store of tables: one data file (TableStore) or a pair of them (CompositeStore).
 */
public interface DataStore {
}
