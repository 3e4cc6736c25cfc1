package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseMessageException;

/**
 * Unchecked error of the data-system layer, with an error code.
 */
public class DataSystemRuntimeException extends DatabaseMessageException {
  public DataSystemRuntimeException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
