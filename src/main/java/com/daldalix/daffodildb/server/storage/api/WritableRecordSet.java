package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.common.exception.DatabaseException;

/**
 * A record set that can be prepared for writing and positioned on a key. seekNearest(key, true)
 * goes to the first entry at or after key, seekNearest(key, false) to the last entry at or before
 * it; both tell whether the set is on an entry afterwards.
 */
public interface WritableRecordSet extends ReadableRecordSet {

  void prepareForUpdate() throws DatabaseException;

  boolean seekNearest(Object key, boolean forward) throws DatabaseException;

  int rowCount() throws DatabaseException;

  boolean containsRow(Object row) throws DatabaseException;

  Object getLastKey() throws DatabaseException;
}
