package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * A stored table that opens row cursors over itself.
 */
public interface DataSource extends DataStoreHandle {

  DataRowAccess getCursor() throws DatabaseException;

  void refresh() throws DatabaseException;
}
