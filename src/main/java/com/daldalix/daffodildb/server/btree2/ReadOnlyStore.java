package com.daldalix.daffodildb.server.btree2;

/**
 * Marks a store manager whose stores are never written, so there is nothing to flush.
 */
public interface ReadOnlyStore {
}
