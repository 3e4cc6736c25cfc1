package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.common.exception.DatabaseException;

/**
 * A row handle of an index table: the key and value of the entry it stands on. setEntry places it
 * on the entry at index of a node (a null node leaves it on no entry).
 */
public interface Row {

  Object getKey() throws DatabaseException;

  Object getValue() throws DatabaseException;

  void setEntry(Object node, int index) throws DatabaseException;
}
