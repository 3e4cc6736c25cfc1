/*
 * Orders byte arrays first by length, then, at equal length, by a signed first byte followed by
 * unsigned later bytes, the same order ByteComparator uses. ComparatorFactory gives it out for
 * BIGINT. A null argument ranks below any array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class FloatComparator
    implements Comparator, Serializable {

  private int compareLeadingBytes(byte leadingByte1, byte leadingByte2) {
    return leadingByte1 > leadingByte2 ? 1 :
        leadingByte1 < leadingByte2 ? -1 : 0;
  }

  private boolean isNonNegative(byte ByteValue) {
    return (ByteValue >= 0);
  }

  public int compare(Object s1, Object s2) {
    if (s2 == null)
      return 1;
    else if (s1 == null)
      return -1;
    else {
      byte b1[] = (byte[]) s1, b2[] = (byte[]) s2;
      // When lengths differ, only the sign of the longer array's first byte decides. For example,
      // a 3-byte array starting with 5 ranks above any 2-byte array, and one starting with -1
      // ranks below it.
      if (b1.length > b2.length)
        return isNonNegative(b1[0]) ? 1 : -1;
      else if (b1.length < b2.length)
        return isNonNegative(b2[0]) ? -1 : 1;
      // Past the length check both arrays have the same length, so b2[i] in the loop stays within
      // range.
      boolean bool1 = true, bool2 = true;
      int ret = compareLeadingBytes(b1[0], b2[0]);
      if (ret != 0)
        return ret;
      else {
        for (int i = 1; i < b1.length; i++) {
          bool1 = isNonNegative(b1[i]);
          bool2 = isNonNegative(b2[i]);
          // A same-sign pair compares correctly as signed. With mixed signs, the negative byte is
          // larger unsigned, so 0xFF against 0x01 returns 1.
          if ( (bool1 && bool2) || (!bool1 && !bool2)) {
            if (b1[i] > b2[i])
              return 1;
            else if (b1[i] < b2[i])
              return -1;
          }
          else {
            if (!bool1)
              return 1;
            else if (!bool2)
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
