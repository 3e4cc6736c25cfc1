package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code <=}, rule {@code <less than or equals operator>}; value holds its text.
 */
public class LessThanOrEqualsOperator implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
