package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code ;}, rule {@code <semicolon>}; value holds its text.
 */
public class SemicolonToken implements TypedValue, Cloneable {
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
