/*
 * Orders date and timestamp byte forms for ComparatorFactory, which hands out one shared instance
 * for DATE and TIMESTAMP. A null argument ranks below any array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares bytes 2 (signed), 3 (unsigned), 1 and 0 in that order, then bytes from index 4 onward
 * (unsigned). At least 4 bytes are required.
 */
public class DateTimeComparator
    implements Comparator, Serializable {

  /**
   * s2 is checked first, so two nulls give 1. The trailing loop runs to b1's length and reads b2
   * at the same index, so b2 must be at least as long as b1.
   */
  public int compare(Object s1, Object s2) {
    if (s2 == null) {
      return 1;
    }
    else if (s1 == null) {
      return -1;
    }
    else {
      byte[] b1 = (byte[]) s1, b2 = (byte[]) s2;
      // Byte 2 is compared signed, so 0x80 (-128) ranks below 0x7F.
      if (b1[2] > b2[2]) {
        return 1;
      }
      else if (b1[2] < b2[2]) {
        return -1;
      }
      else if ((b1[3] & 0xFF) > (b2[3] & 0xFF)) {
        return 1;
      }
      else if ((b1[3] & 0xFF) < (b2[3] & 0xFF)) {
        return -1;
      }

      else if (b1[1] > b2[1]) {
        return 1;
      }
      else if (b1[1] < b2[1]) {
        return -1;
      }

      else if (b1[0] > b2[0]) {
        return 1;
      }
      else if (b1[0] < b2[0]) {
        return -1;
      }
      else {
        // Reached only when bytes 0 to 3 all match. Timestamps with extra bytes are then ordered
        // by those bytes, unsigned.
        for (int i = 4; i < b1.length; i++) {
          if ((b1[i] & 0xFF) > (b2[i] & 0xFF)) {
            return 1;
          }
          else if ((b1[i] & 0xFF) < (b2[i] & 0xFF)) {
            return -1;
          }
        }
        return 0;
      }
    }
  }

  public boolean equals(Object obj) {
    throw new UnsupportedOperationException(
        "Method equals() not yet implemented.");
  }
}
