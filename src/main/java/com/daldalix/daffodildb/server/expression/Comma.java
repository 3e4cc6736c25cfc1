package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code ,}, rule {@code <comma>}; value holds its text.
 */
public class Comma implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
