/*
 * Checked exception that NegativeFloatComparator throws and catches internally to signal equal
 * negative leading bytes.
 */
package com.daldalix.daffodildb.utils.comparators;

public class NegativeFloatException
    extends Exception {

  public NegativeFloatException(String msg) {
    super(msg);
  }

}
