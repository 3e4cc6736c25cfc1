package com.daldalix.daffodildb.data;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.comparator.BitSignComparator;
import com.daldalix.daffodildb.comparator.PrefixAwareComparator;

/**
 * Shared comparators for encoded values: valueComparator for signed big-endian numbers,
 * stringComparator for one-byte-per-character strings compared as unsigned bytes.
 */
public class Comparators {
  public static final BaseComparator valueComparator = new BitSignComparator();
  public static final BaseComparator stringComparator = new PrefixAwareComparator();

  /**
   * Compares two values of index rows, column values by their objects: whole numbers give their
   * difference (bounded to an int), so a caller reads how far apart two locations are; other
   * values only the sign. A null sorts first.
   */
  public static final BaseComparator comparator = new BaseComparator() {
    public int compare(Object a, Object b) throws com.daldalix.common.exception.DatabaseException {
      a = a instanceof com.daldalix.daffodildb.value.ColumnValue ?
          ((com.daldalix.daffodildb.value.ColumnValue) a).getObject() : a;
      b = b instanceof com.daldalix.daffodildb.value.ColumnValue ?
          ((com.daldalix.daffodildb.value.ColumnValue) b).getObject() : b;
      if (a == null || b == null)
        return a == b ? 0 : a == null ? -1 : 1;
      if (whole(a) && whole(b))
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE,
            ((Number) a).longValue() - ((Number) b).longValue()));
      if (a instanceof Number && b instanceof Number)
        return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
      return Integer.signum(((Comparable) a).compareTo(b));
    }

    private boolean whole(Object value) {
      return value instanceof Long || value instanceof Integer || value instanceof Short
          || value instanceof Byte;
    }
  };

  /**
   * Compares the values of two columns as the objects a row holds (numbers by value, strings by
   * the collator when there is one); null sorts first.
   */
  public static BaseComparator getComparator(int type1, int type2,
      com.daldalix.daffodildb.server.session2.DatabaseSession2 session,
      final java.text.Collator collator) {
    return new BaseComparator() {
      public int compare(Object a, Object b) {
        if (a == null || b == null)
          return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number)
          return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        if (collator != null && a instanceof String && b instanceof String)
          return collator.compare(a, b);
        return ((Comparable) a).compareTo(b);
      }
    };
  }
}
