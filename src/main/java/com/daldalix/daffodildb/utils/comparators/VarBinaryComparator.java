/*
 * Orders byte arrays in unsigned lexicographic order. If one array is a prefix of the other, the
 * shorter one ranks lower. ComparatorFactory uses it for character types compared
 * case-sensitively, and it matches CaseInsensitiveComparator without the case folding. A null
 * argument ranks below any array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class VarBinaryComparator
    implements Comparator, Serializable {

  /**
   * c2 is tested first, so compare(null, null) returns 1.
   */
  public int compare(Object c1, Object c2) {
    if (c2 == null)
      return 1;
    if (c1 == null)
      return -1;
    byte[] ca1 = (byte[]) c1, ca2 = (byte[]) c2;

    // The length outcome is settled before the loop and is returned only when the shared bytes all
    // match. For example, {1, 2} against {1, 2, 0} gives min 2 and number_ret -1.
    int min = 0;
    int number_ret;
    if (ca1.length == ca2.length) {
      min = ca2.length;
      number_ret = 0;
    }
    else if (ca1.length >= ca2.length) {
      min = ca2.length;
      number_ret = 1;
    }
    else {
      min = ca1.length;
      number_ret = -1;
    }

    try {
      // The loop is bounded by the shorter length, so indexing stays within both arrays.
      for (int i = 0; i < min; i++) {
        byte a1 = ca1[i], a2 = ca2[i];
        if (a1 != a2) {
          boolean b1Plus = (a1 >= 0), b2Plus = (a2 >= 0);
          // If one byte is negative and the other is not, the negative one ranks higher, as in
          // unsigned order. Otherwise signed order decides.
          if (! (b1Plus & b2Plus) && ! (a1 < 0 & a2 < 0))
            if (a1 < 0) {
              return 1;
            }
            else
              return -1;
          else if (a1 > a2)
            return 1;
          else
            return -1;
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {}
    // Returned only when the shared prefix is equal, so equal-length identical arrays give 0.
    return number_ret;
  }

  public boolean equals(Object obj) {
    throw new UnsupportedOperationException(
        "Method equals() not yet implemented.");
  }
}
