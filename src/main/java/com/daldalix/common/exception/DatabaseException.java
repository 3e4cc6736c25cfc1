/*
 * Checked exception carrying an error code and its message parameters; the message is the code
 * then Arrays.deepToString of the parameters, so DSE1167 with {5} gives "DSE1167 [5]".
 */
package com.daldalix.common.exception;

import java.util.Arrays;

/**
 * The server's checked exception: an error code ("DSE...") with the parameters of its message.
 */
public class DatabaseException extends Exception {
  private final String code;
  private final Object[] parameters;

  public DatabaseException(String code, Object[] parameters) {
    // A null parameter array leaves the message as the bare code.
    super(code + (parameters == null ? "" : " " + Arrays.deepToString(parameters)));
    this.code = code;
    this.parameters = parameters;
  }

  /**
   * getErrorCode, getDseCode and getCode return the same code.
   */
  public String getErrorCode() {
    return code;
  }

  public String getDseCode() {
    return code;
  }

  public String getCode() {
    return code;
  }

  public Object[] getParameters() {
    return parameters;
  }

  public Object[] getArgs() {
    return parameters;
  }
}
