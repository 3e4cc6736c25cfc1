/*
 * Checks byte comparators on values where signed and unsigned byte order disagree. The cases are a
 * year or nanos byte at or above 0x80, a zero byte against a high byte, and negative IEEE doubles;
 * case folding, decimal text with trailing zeros and reversal are also covered. Most comparators
 * are tried both on raw arrays (the utils comparators) and on DataValue keys (the
 * comparator-package ones).
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.DateCodec;
import com.daldalix.daffodildb.codec.TimestampCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.utils.comparators.DateTimeComparator;
import com.daldalix.daffodildb.utils.comparators.DecimalStringComparator;
import com.daldalix.daffodildb.utils.comparators.VarBinaryComparator;
import java.sql.Date;
import java.sql.Timestamp;
import org.junit.Test;
import static org.junit.Assert.*;

public class ComparatorFaultsTest {

  /**
   * Wraps the bytes as a DataValue so they can go to the comparators that take keys rather than
   * arrays.
   */
  static DataValue key(byte[] bytes) {
    return new DataValue(bytes);
  }

  /** Years from 2028 on and nanos bytes from 0x80 on must not sort as negative. */
  @Test
  public void datesCompareYearLowByteAndNanosUnsigned() throws Exception {
    byte[] y2028 = new DateCodec().encode(Date.valueOf("2028-01-01"));
    byte[] y2000 = new DateCodec().encode(Date.valueOf("2000-01-01"));
    TimestampCodec tc = new TimestampCodec();
    // The two timestamps differ only in their nanos, 200 against 100, so the result rests on the
    // nanos bytes alone.
    byte[] n200 = tc.encode(Timestamp.valueOf("2001-01-01 00:00:00.0000002"));
    byte[] n100 = tc.encode(Timestamp.valueOf("2001-01-01 00:00:00.0000001"));
    DateTimeComparator bytes = new DateTimeComparator();
    assertTrue(bytes.compare(y2028, y2000) > 0);
    assertTrue(bytes.compare(n200, n100) > 0);
    KeyComparator keys = new KeyComparator();
    assertTrue(keys.compare(key(y2028), key(y2000)) > 0);
    assertTrue(keys.compare(key(n200), key(n100)) > 0);
  }

  /** 0x00 is the smallest unsigned byte; it used to rank above 0x80..0xFF. */
  @Test
  public void zeroByteSortsBelowHighBytes() throws Exception {
    // As a signed byte 0xFB is -5 and would sort below 0. Unsigned it is 251, above 0, and every
    // comparator here must give that.
    byte[] zero = {0}, high = {(byte) 0xFB};
    assertTrue(new VarBinaryComparator().compare(zero, high) < 0);
    assertTrue(new com.daldalix.daffodildb.utils.comparators.CaseInsensitiveComparator().compare(zero, high) < 0);
    assertTrue(new PrefixAwareComparator().compare(key(zero), key(high)) < 0);
    assertTrue(new CaseInsensitiveByteComparator().compareKeys(key(zero), key(high)) < 0);
  }

  @Test
  public void compareIgnoringCaseMatchesOtherCase() {
    CollationComparator c = new CollationComparator();
    DataValue lower = key(ByteCodec.encodeString("abc", -1, false));
    assertEquals(0, c.compareIgnoringCase(lower, key(ByteCodec.encodeString("ABC", -1, false))));
    assertTrue(c.compareIgnoringCase(lower, key(ByteCodec.encodeString("abd", -1, false))) < 0);
  }

  @Test
  public void decimalTextIgnoresTrailingPointAndZeros() {
    DecimalStringComparator c = new DecimalStringComparator();
    // Checked in both argument orders so the equality is symmetric. "1.05" against "1" shows that
    // a non-zero fraction still counts.
    assertEquals(0, c.compare("1".getBytes(), "1.0".getBytes()));
    assertEquals(0, c.compare("1.0".getBytes(), "1".getBytes()));
    assertTrue(c.compare("1.05".getBytes(), "1".getBytes()) > 0);
  }

  /** Two negative IEEE numbers whose first bytes differ: the larger magnitude is the smaller. */
  @Test
  public void negativeDoublesWithDifferentExponents() throws Exception {
    // The encoded -2.5 starts with byte 0xC0 and -1.0 with 0xBF, so plain byte order would put
    // -1.0 first. The comparator must invert that for negative numbers.
    assertTrue(new NegatedSignComparator().compare(key(ByteCodec.encodeDouble(-2.5)),
                                                   key(ByteCodec.encodeDouble(-1.0))) < 0);
  }

  /** ReverseComparator swapped the arguments and negated too, so it kept the inner order. */
  @Test
  public void reverseComparatorReversesItsInnerOrder() throws Exception {
    // BitSignComparator puts 1 before 2, so the reversed comparator must put 1 after 2, both
    // through compare and through compareKeys.
    ReverseComparator c = new ReverseComparator(new BitSignComparator());
    assertTrue(c.compare(key(new byte[] {1}), key(new byte[] {2})) > 0);
    assertTrue(c.compareKeys(key(new byte[] {1}), key(new byte[] {2})) > 0);
  }
}
