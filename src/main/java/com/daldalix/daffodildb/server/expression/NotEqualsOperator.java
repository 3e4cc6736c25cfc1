package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code <>}, rule {@code <not equals operator>}; value holds its text.
 */
public class NotEqualsOperator implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
