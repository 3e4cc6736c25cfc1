package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.common.exception.DatabaseException;

/**
 * One entry of an index: its key and the value (reference) stored with it. getKeyValue gives the
 * key as the entry holds it.
 */
public interface IndexEntry {

  Object getKey() throws DatabaseException;

  Object getValue() throws DatabaseException;

  Object getKeyValue() throws DatabaseException;
}
