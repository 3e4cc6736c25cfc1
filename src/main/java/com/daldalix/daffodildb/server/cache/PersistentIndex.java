package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.common.exception.DatabaseException;

/**
 * A table kept in a data file: getCursor gives a new QueryCursor over its rows.
 */
public interface PersistentIndex extends Index {

  Object getCursor() throws DatabaseException;
}
