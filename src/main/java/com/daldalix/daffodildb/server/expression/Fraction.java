package com.daldalix.daffodildb.server.expression;

/**
 * The fraction of a numeric literal: {@code <period> <digit>...}.
 */
public class Fraction {
  public Period _Speriod_9917261431;
  public Digits _Repdigit0;

  public String toString() {
    return _Speriod_9917261431.toString() + _Repdigit0;
  }
}
