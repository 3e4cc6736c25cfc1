/*
 * A DatabaseException subtype that passes its error code and parameters straight to the parent.
 */
package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

public class ConversionException extends DatabaseException {
  public ConversionException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
