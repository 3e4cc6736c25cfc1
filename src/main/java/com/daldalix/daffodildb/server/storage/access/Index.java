package com.daldalix.daffodildb.server.storage.access;

/**
 * Handle of a stored table or index of a data file, as TableStore.locate returns it; callers cast
 * it to PersistentIndex or TableIndex for its cursor.
 */
public interface Index {
}
