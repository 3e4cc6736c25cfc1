package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code )}, rule {@code <right paren>}; value holds its text.
 */
public class RightParen implements TypedValue, Cloneable {
  public String value;

  public int typeCode() {
    return 0;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return value;
  }
}
