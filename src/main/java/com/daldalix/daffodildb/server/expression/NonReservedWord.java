package com.daldalix.daffodildb.server.expression;

/**
 * A non-reserved word token; value holds it as written. Where an identifier is expected it stands
 * for one.
 */
public class NonReservedWord implements TypedValue {
  public String value;

  public int typeCode() {
    return 2;
  }

  public String toString() {
    return value;
  }
}
