package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code >}, rule {@code <greater than operator>}; value holds its text.
 */
public class GreaterThanOperator implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
