package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.common.exception.DatabaseException;

/**
 * Writes at the current entry of a record set.
 */
public interface UpdatableRecordSet {

  void delete() throws DatabaseException;

  void setCurrentRow(Object row) throws DatabaseException;

  void updateColumns(int[] indices, Object[] values) throws DatabaseException;
}
