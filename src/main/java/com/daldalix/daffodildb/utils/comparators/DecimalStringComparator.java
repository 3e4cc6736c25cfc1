/*
 * Compares decimal numbers stored as ASCII text, such as "-12.50". The sign is read from a leading
 * '-'. Next the integer-part length decides, then the integer digits in order, then the fraction
 * through compareFraction. For two negatives, both the length result and the digit result are
 * inverted, so a larger magnitude ranks lower. ComparatorFactory shares one instance for the
 * numeric and decimal codes.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class DecimalStringComparator
    implements Comparator, Serializable {

  public int compare(Object s1, Object s2) {
    if (s2 == null)
      return 1;
    else if (s1 == null)
      return -1;
    else {
      byte[] b1 = (byte[]) s1, b2 = (byte[]) s2;
      int startIndex = 0, startIndex2 = 0;
      int len1, len2;
      len1 = b1.length;
      len2 = b2.length;

      // Byte 45 is ASCII '-'. Its presence alone marks a value as negative.
      boolean b1Negative = b1[0] == 45;
      boolean b2Negative = b2[0] == 45;
      // len1 and len2 become the index of the '.', or stay at the full length when there is none.
      // Ranking by that length assumes there are no leading zeros. For example, "-123" against
      // "-99" gives 4 > 3 and returns -1.
      if (b1Negative && b2Negative) { // compare Negative nos.
        for (int i = 0; i < b1.length; i++) {
          if (b1[i] == 46) {
            len1 = i;
            break;
          }
        }
        for (int i = 0; i < b2.length; i++) {
          if (b2[i] == 46) {
            len2 = i;
            break;
          }
        }
        if (len1 > len2) // whole no.
          return -1;
        else if (len1 < len2)
          return 1;
        // The '-' at index 0 matches in both arrays, so the digits decide. For example, "-12"
        // against "-15" gives 2 < 5, so ret is -1 and the result is 1, because -12 > -15.
        int ret = compareDigits(b1, b2, len1);
        if (ret != 0)
          return -ret;
        else { // fraction part
          ret = compareFraction(b1, b2, len1);
          return -ret;
        }
      }
      else if (!b1Negative && !b2Negative) { // compare Positive nos.
        for (int i = 0; i < b1.length; i++) {
          if (b1[i] == 46) {
            len1 = i;
            break;
          }
        }
        for (int i = 0; i < b2.length; i++) {
          if (b2[i] == 46) {
            len2 = i;
            break;
          }
        }
        // For example, "123.4" against "99.9" compares integer lengths 3 and 2 and returns 1
        // without reading any digit.
        if (len1 > len2)
          return 1;
        else if (len1 < len2) {
          return -1;
        }
        else {
          int ret = compareDigits(b1, b2, len1);
          if (ret != 0)
            return ret;
          else {
            ret = compareFraction(b1, b2, len1);
            return ret;
          }
        }
      }
      else if (b1Negative && !b2Negative) {
        return -1;
      }
      else { // !b1Negative && b2Negative
        return 1;
      }
    }

  }

  /**
   * ASCII digits '0' through '9' are consecutive (48 to 57), so byte order equals digit order.
   * Callers pass the same end for both arrays, which have equal-length integer parts.
   */
  private int compareDigits(byte[] b1, byte[] b2, int end) {
    for (int i = 0; i < end; i++) {
      if (b1[i] > b2[i]) {
        return 1;
      }
      else if (b1[i] < b2[i]) {
        return -1;
      }
    }
    return 0;
  }

  /**
   * Compares from the '.' onward. Past the end of the shorter one, trailing '0' bytes (48) and a
   * '.' (46) in the longer one are ignored, so "1.5" against "1.500" and "1" against "1.0" give 0.
   */
  private int compareFraction(byte[] b1, byte[] b2, int start) {
    int i = start;
    // If b2 runs out first, the catch restarts with the operands swapped at the index that failed
    // and negates the result. For example, "1.50" against "1.5" fails at i = 3.
    // compareFraction("1.5", "1.50", 3) then checks the extra '0', returns 0, and 0 is the result.
    try {
      for (; i < b1.length; i++) {
        if (b1[i] > b2[i]) {
          return 1;
        }
        else if (b1[i] < b2[i]) {
          return -1;
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e) { // b2 is shorter than b1
      return -compareFraction(b2, b1, i);
    }
    // Here b1 is exhausted. Any leftover byte in b2 other than '0' or '.' means b2 is larger, so
    // "1.5" against "1.52" returns -1.
    for (int k = i; k < b2.length; k++) {
      if (b2[k] != 48 && b2[k] != 46) {
        return -1;
      }
    }
    return 0;
  }

  public boolean equals(Object obj) {
    throw new UnsupportedOperationException(
        "Method equals() not yet implemented.");
  }
}
