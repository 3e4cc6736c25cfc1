package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * A description the data dictionary cannot give.
 */
public class DataDictionaryException extends DatabaseException {
  public DataDictionaryException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
