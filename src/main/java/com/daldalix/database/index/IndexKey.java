package com.daldalix.database.index;

/**
 * An index key; RecordStore.getIterator returns one for a record store key.
 */
public interface IndexKey {
}
