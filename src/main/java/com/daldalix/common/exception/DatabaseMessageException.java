package com.daldalix.common.exception;

import java.util.Arrays;

/**
 * Unchecked error with an error code, thrown where the callers declare no DatabaseException.
 */
public class DatabaseMessageException extends RuntimeException {
  private final String code;
  private final Object[] parameters;

  public DatabaseMessageException(String code, Object[] parameters) {
    super(code + (parameters == null ? "" : " " + Arrays.deepToString(parameters)));
    this.code = code;
    this.parameters = parameters;
  }

  public String getErrorCode() {
    return code;
  }

  public Object[] getParameters() {
    return parameters;
  }

  public void setCause(Throwable cause) {
    initCause(cause);
  }
}
