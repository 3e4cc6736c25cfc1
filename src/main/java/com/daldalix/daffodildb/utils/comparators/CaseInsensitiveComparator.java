/*
 * Orders byte arrays ASCII case-insensitively. Bytes 'A' through 'Z' are folded to lower case,
 * then the bytes are compared in unsigned order from the start. If one array is a prefix of the
 * other, the shorter one ranks lower. ComparatorFactory hands out this comparator for character
 * types when case is to be ignored. A null argument ranks below any array.
 */
package com.daldalix.daffodildb.utils.comparators;

import java.io.Serializable;
import java.util.Comparator;

public class CaseInsensitiveComparator
    implements Comparator, Serializable {

    /**
     * Works out to 32, the distance between the upper-case and lower-case ASCII letters.
     */
    byte caseOffset = (byte) ( (byte) 'a' - (byte) 'A');

    /**
     * Only bytes 65 through 90 are shifted, so 'Q' (81) becomes 'q' (113). Digits, punctuation and
     * bytes at or above 0x80 pass through unchanged.
     */
    private byte toLowerCase(byte a) {
        return ( (a >= (byte) 'A') && (a < (byte) ('Z' + 1))) ? (byte) (a + caseOffset) : a;
    }

    public int compare(Object c1, Object c2) {
        if (c2 == null)
            return 1;
        if (c1 == null)
            return -1;
        byte[] ca1 = (byte[]) c1, ca2 = (byte[]) c2;

        // The length comparison is decided before the loop runs and is used only if every shared
        // byte is equal. For example, "ab" against "ABC" gives min 2 and number_ret -1, so the
        // result is -1.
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
            // The loop is bounded by the shorter length, so both arrays are always indexed within
            // range.
            for (int i = 0; i < min; i++) {
                byte a1 = toLowerCase(ca1[i]), a2 = toLowerCase(ca2[i]);
                if (a1 != a2) {
                    boolean b1Plus = (a1 >= 0), b2Plus = (a2 >= 0);
                    // If exactly one byte is negative, that byte wins, which is unsigned order.
                    // For example, 0xE9 (-23) against 'z' (122) returns 1. Bytes with the same
                    // sign compare correctly as signed values.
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
        // Reached only when the common prefix is equal, so the longer array ranks higher.
        return number_ret;
    }

    public boolean equals(Object obj) {
        throw new UnsupportedOperationException(
            "Method equals() not yet implemented.");
    }
}
