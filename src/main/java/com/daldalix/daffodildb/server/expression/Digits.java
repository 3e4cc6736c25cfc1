package com.daldalix.daffodildb.server.expression;

/**
 * The digits of a numeric literal, in source order.
 */
public class Digits {
  public Digit[] _Repdigit0;

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < _Repdigit0.length; i++) {
      sb.append(_Repdigit0[i].value);
    }
    return sb.toString();
  }
}
