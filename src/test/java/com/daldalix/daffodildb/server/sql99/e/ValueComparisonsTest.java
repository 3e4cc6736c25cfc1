/*
 * Checks ValueComparisons.compareValues through the cmp helper. It covers the sign of the result
 * across number widths, text compared regardless of case, the ±2 results when one side is null, a
 * value tested against array members, the ordering of arrays, and DSE35 for date and time kinds
 * that do not match.
 */
package com.daldalix.daffodildb.server.sql99.e;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import org.junit.Test;

/** SQL value comparison: widths, text, nulls, IN lists, and the type errors. */
public class ValueComparisonsTest {

  static int cmp(Object a, Object b) throws DatabaseException {
    return ValueComparisons.compareValues(a, b);
  }

  @Test
  public void comparesAcrossWidthsWithoutOverflow() throws Exception {
    // The int difference MAX_VALUE minus -1 would wrap negative, yet the result must still be 1.
    assertEquals(1, cmp(Integer.MAX_VALUE, -1));
    assertEquals(-1, cmp(Long.MIN_VALUE, 1L));
    assertEquals(1, cmp(Long.MAX_VALUE, Integer.valueOf(-1)));
    assertEquals(0, cmp(Short.valueOf((short) 3), 3));
    assertEquals(0, cmp("Abc", "aBC"));
    // A null side gives -2 or 2, apart from the ±1 of two values.
    assertEquals(-2, cmp(null, 1));
    assertEquals(2, cmp(1, null));
  }

  @Test
  public void membershipAndArrays() throws Exception {
    assertEquals(0, cmp(1.0, new Object[] {1.0, 2}));
    assertEquals(-1, cmp(1.5, new Object[] {1, 2}));
    assertEquals(-1, cmp(new Object[] {"a", "b"}, "c"));
    assertEquals(-1, cmp(new Object[] {new BigDecimal("1"), null}, new BigDecimal("3")));
    // Arrays equal over their shared prefix order by length: the longer is greater.
    assertEquals(1, cmp(new Object[] {1, 2}, new Object[] {1}));
    assertEquals(-1, cmp(new Object[] {1}, new Object[] {1, 2}));
    // A scalar is found inside nested arrays: 3 matches the inner {3} and gives 0.
    assertEquals(0, cmp(3, new Object[][] {{1, 2}, {3}}));
  }

  @Test
  public void mismatchedDateTimeTypesAreRefused() throws Exception {
    Object[][] pairs = {{new Date(0), new Time(0)}, {new Time(0), new java.sql.Timestamp(0)},
        {new Object[] {1}, new Date(0)}};
    for (Object[] pair : pairs) {
      try {
        cmp(pair[0], pair[1]);
        fail("not comparable");
      } catch (DatabaseException e) {
        assertEquals("DSE35", e.getErrorCode());
      }
    }
    // Dates of the same kind still compare; only mismatched kinds are refused.
    assertEquals(0, cmp(new Date(5), new Date(5)));
  }
}
