package com.daldalix.daffodildb.server.btree2;

import com.daldalix.common.exception.DatabaseException;

/**
 * A store manager that keeps changes in memory until they are flushed.
 */
public interface FlushableStore {

  void flushChanges() throws DatabaseException;
}
