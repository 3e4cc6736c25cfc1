/*
 * Orders non-null byte arrays by signed comparison of the first byte, then unsigned comparison of
 * each later byte. For arrays of equal length this is the ordering of big-endian two's-complement
 * integers. ComparatorFactory hands out one shared instance for the integer and boolean type
 * codes, and IntervalComparator reuses it for its two fields. A null argument ranks below any
 * array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class ByteComparator
    implements Comparator, Serializable {
  /**
   * Compares as signed bytes, so a first byte of 0x80 (-128) ranks below 0x01.
   */
  private int compareLeadingBytes(byte leadingByte1, byte leadingByte2) {
    return leadingByte1 > leadingByte2 ? 1 :
        leadingByte1 < leadingByte2 ? -1 : 0;
  }

  private boolean isNonNegative(byte ByteValue) {
    return (ByteValue >= 0);
  }

  /**
   * s2 is tested first, so compare(null, null) returns 1 rather than 0. The loop runs to b1's
   * length and reads b2 at the same index, so b2 must be at least as long as b1, and both arrays
   * need at least one byte.
   */
  public int compare(Object s1, Object s2) {
    if (s2 == null)
      return 1;
    else if (s1 == null)
      return -1;
    else {
      byte b1[] = (byte[]) s1, b2[] = (byte[]) s2;
      boolean bool1, bool2;
      int ret = compareLeadingBytes(b1[0], b2[0]);
      if (ret != 0)
        return ret;
      else {
        for (int i = 1; i < b1.length; i++) {
          bool1 = isNonNegative(b1[i]);
          bool2 = isNonNegative(b2[i]);
          // When both bytes have the same sign bit, signed order equals unsigned order, so a plain
          // comparison is enough.
          if (bool1 && bool2 || !bool1 && !bool2) {
            if (b1[i] > b2[i])
              return 1;
            else if (b1[i] < b2[i])
              return -1;
          }
          else {
            // When the sign bits differ, the negative byte is the larger one unsigned. For
            // example, 0xFF (-1) against 0x01 returns 1, because 255 > 1.
            if (!bool1) {
              return 1;
            }
            else if (!bool2)
              return -1;
          }
        }
      }
    }
    return 0;
  }

  public boolean equals(Object obj) {
    throw new UnsupportedOperationException(
        "Method equals() not yet implemented.");
  }
}
