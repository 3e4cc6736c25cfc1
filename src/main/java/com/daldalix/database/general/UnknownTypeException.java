/*
 * A DatabaseException subclass that passes its code and message parameters straight to the parent
 * constructor.
 */
package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

public class UnknownTypeException extends DatabaseException {
  public UnknownTypeException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
