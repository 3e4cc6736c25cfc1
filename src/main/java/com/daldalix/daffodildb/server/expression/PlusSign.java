package com.daldalix.daffodildb.server.expression;

/**
 * The token {@code +}, rule {@code <plus sign>}; value holds its text.
 */
public class PlusSign implements TypedValue {
  public String value;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return value;
  }
}
