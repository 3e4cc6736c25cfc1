package com.daldalix.daffodildb.server.expression;

/**
 * An unsigned numeric literal token: {@code <digit>... [ <fraction> ]}.
 */
public class UnsignedNumericLiteral implements TypedValue {
  public Digits _Repdigit1;
  public Fraction _Optfraction0;

  public int typeCode() {
    return 0;
  }

  public String toString() {
    return _Optfraction0 == null ? _Repdigit1.toString() : _Repdigit1.toString() + _Optfraction0;
  }
}
