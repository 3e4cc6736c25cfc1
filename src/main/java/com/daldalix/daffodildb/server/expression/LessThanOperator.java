package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code <}, rule {@code <less than operator>}; value holds its text.
 */
public class LessThanOperator implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
