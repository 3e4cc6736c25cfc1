package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * A unit of writes; commit makes them lasting, end lets go of what it holds.
 */
public interface Transaction {

  void commit() throws DatabaseException;

  void end() throws DatabaseException;
}
