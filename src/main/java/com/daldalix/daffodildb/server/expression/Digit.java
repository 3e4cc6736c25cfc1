package com.daldalix.daffodildb.server.expression;

/**
 * One digit of a numeric literal.
 */
public class Digit {
  public String value;

  public String toString() {
    return value;
  }
}
