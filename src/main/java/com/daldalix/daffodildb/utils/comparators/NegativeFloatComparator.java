/*
 * Orders byte forms of REAL, FLOAT and DOUBLE values, which ComparatorFactory maps here. The sign
 * of the first byte splits the path. When at least one leading byte is non-negative, the order is
 * a signed first byte followed by unsigned later bytes. When both leading bytes are negative and
 * equal, compareLeadingBytes throws NegativeFloatException, compare catches it, and
 * compareTrailingBytes returns the reverse order. Larger magnitude bits therefore rank lower among
 * negatives. A null argument ranks below any array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class NegativeFloatComparator
    implements Comparator, Serializable {

  /**
   * Returns the signed order when at least one byte is non-negative. It returns the reversed order
   * when both are negative and differ: -2 against -1 gives 1. It throws instead of returning 0
   * when both are negative and equal, so compare can switch to the reversed trailing comparison.
   */
  private int compareLeadingBytes(byte leadingByte1, byte leadingByte2) throws
      NegativeFloatException {
    boolean b1NonNegative = isNonNegative(leadingByte1);
    boolean b2NonNegative = isNonNegative(leadingByte2);
    if (leadingByte1 > leadingByte2)
      return (!b1NonNegative && !b2NonNegative) ? -1 : 1;
    else if (leadingByte1 < leadingByte2)
      return (!b1NonNegative && !b2NonNegative) ? 1 : -1;
    else {
      // Equal leading bytes that are non-negative give 0, and compare then orders the remaining
      // bytes normally.
      if (b1NonNegative || b2NonNegative)
        return 0;
      else
        throw new NegativeFloatException("Both Float Numbers are Negative");
    }
  }

  private boolean isNonNegative(byte ByteValue) {
    return (ByteValue >= 0);
  }

  /**
   * In both branches the result is the reverse of unsigned order. Same-sign pairs invert signed
   * order, which matches unsigned order. Mixed-sign pairs keep signed order, which is the inverse
   * of unsigned. For example, 0x10 against 0xF0 returns 1. The loop runs to b1's length and reads
   * b2 at the same index, so b2 must be at least as long.
   */
  private int compareTrailingBytes(byte[] b1, byte[] b2) {
    boolean bool1 = true, bool2 = true;

    for (int i = 1; i < b1.length; i++) {
      bool1 = isNonNegative(b1[i]);
      bool2 = isNonNegative(b2[i]);
      if ( (!bool1 && !bool2) || (bool1 && bool2)) {
        if (b1[i] > b2[i])
          return -1;
        else if (b1[i] < b2[i])
          return 1;
      }
      else {
        if (b1[i] > b2[i])
          return 1;
        else if (b1[i] < b2[i])
          return -1;
      }
    }
    return 0;
  }

  /**
   * s2 is tested first, so two nulls give 1.
   */
  public int compare(Object s1, Object s2) {
    if (s2 == null)
      return 1;
    else if (s1 == null)
      return -1;
    else {
      byte b1[] = (byte[]) s1, b2[] = (byte[]) s2;
      boolean bool1 = true, bool2 = true;

      int ret = 0;
      try {
        ret = compareLeadingBytes(b1[0], b2[0]);
      }
      catch (NegativeFloatException ex) { // Both Float Nos. are negative
        return compareTrailingBytes(b1, b2);
      }
      // A non-zero ret means the leading bytes differ. Any mix of signs, or two differing
      // negatives, is settled there.
      if (ret != 0)
        return ret;
      else {
        // Reached only with equal, non-negative leading bytes, so later bytes are compared in
        // unsigned order.
        for (int i = 1; i < b1.length; i++) {
          bool1 = isNonNegative(b1[i]);
          bool2 = isNonNegative(b2[i]);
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
