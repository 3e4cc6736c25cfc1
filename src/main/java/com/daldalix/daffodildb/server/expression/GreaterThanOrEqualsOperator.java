package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code >=}, rule {@code <greater than or equals operator>}; value holds its text.
 */
public class GreaterThanOrEqualsOperator implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
