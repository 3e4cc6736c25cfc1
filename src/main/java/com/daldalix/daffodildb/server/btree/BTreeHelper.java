/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.daldalix.daffodildb.server.btree;

public class BTreeHelper {
  public BTreeHelper() {
  }
}
