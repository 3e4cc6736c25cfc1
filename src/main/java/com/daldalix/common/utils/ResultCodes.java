/*
 * Five shared boxed Integer constants, 1, 0, -1, 2 and -2, implicitly public static final as
 * interface fields.
 */
package com.daldalix.common.utils;

/**
 * Shared Integer result codes
 */
public interface ResultCodes {
  public final Integer ONE = new Integer(1);
  public final Integer ZERO = new Integer(0);
  public final Integer MINUS_ONE = new Integer( -1);
  public final Integer TWO = new Integer(2);
  public final Integer MINUS_TWO =new Integer(-2);
}
