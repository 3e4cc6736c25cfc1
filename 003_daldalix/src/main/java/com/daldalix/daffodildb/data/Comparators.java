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
}
