package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.common.exception.DatabaseException;

/**
 * A cursor whose key values can be set from outside.
 */
public interface ValuesLoadable {

  void setValues(Object[] values) throws DatabaseException;
}
