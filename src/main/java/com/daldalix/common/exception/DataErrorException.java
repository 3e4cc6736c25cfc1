package com.daldalix.common.exception;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * A data error with an error code ("DSE...") and the parameters of its message, thrown where the
 * callers declare only SQLException (JDBC value classes such as the server's Blob).
 */
public class DataErrorException extends SQLException {

  public DataErrorException(String code, Object[] parameters) {
    super(code + (parameters == null ? "" : " " + Arrays.deepToString(parameters)));
  }
}
