package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

/**
 * Common metadata operations for stored rows and indexes.
 */
public interface DataStoreHandle {
  RowSet getDataStore() throws DatabaseException;

  /**
   * The record format describes how rows in the data store are encoded as bytes.
   */
  SerializedRecordFormat getRecordFormat() throws DatabaseException;
}
