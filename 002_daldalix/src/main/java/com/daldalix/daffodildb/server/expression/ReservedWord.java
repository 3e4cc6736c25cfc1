package com.daldalix.daffodildb.server.expression;

/**
 * A reserved word token; value holds it as written. A reserved word is never an identifier.
 */
public class ReservedWord implements TypedValue, Cloneable {
  public String value;

  public int typeCode() {
    return 1;
  }

  /** The word as written. */
  public Object run(Object applicable) {
    return value;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return value;
  }
}
