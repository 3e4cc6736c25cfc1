package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * A unit of writes; commit makes them lasting.
 */
public interface Transaction {

  void commit() throws DatabaseException;
}
