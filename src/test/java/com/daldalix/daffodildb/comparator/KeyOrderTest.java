/*
 * Checks that encoded keys sort as their values do. It covers integers of each width, floats,
 * dates and timestamps, strings under several case rules, raw byte arrays, descending order, null
 * keys and composite keys. The second test asks ComparatorFactory for a byte-array comparator per
 * Datatype and expects error code DSE515 for ARRAY.
 */
package com.daldalix.daffodildb.comparator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.DateCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.storage.keys.CompositeKeyComparator;
import com.daldalix.daffodildb.utils.comparators.ComparatorFactory;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import org.junit.Test;
import static org.junit.Assert.*;

public class KeyOrderTest {

  static DataValue key(byte[] bytes) {
    return new DataValue(bytes);
  }

  /**
   * Encodes with false as the last argument. The French collator keys further down pass true
   * instead.
   */
  static DataValue str(String s) {
    return key(ByteCodec.encodeString(s, -1, false));
  }

  /** Each key sorts strictly before the next one, seen from both sides. */
  static void assertOrder(BaseComparator c, Object... keys) throws DatabaseException {
    // Tests every neighbouring pair in both directions, so a comparator that returns a fixed sign
    // or ignores argument order fails.
    for (int i = 0; i + 1 < keys.length; i++) {
      assertTrue("key " + i, c.compare(keys[i], keys[i + 1]) < 0);
      assertTrue("key " + (i + 1), c.compare(keys[i + 1], keys[i]) > 0);
    }
  }

  @Test
  public void ordersEncodedKeys() throws Exception {
    BaseComparator signed = new BitSignComparator();
    assertOrder(signed, key(ByteCodec.encodeShort((short) -2)), key(ByteCodec.encodeShort((short) 7)));
    // The run crosses zero, where the two's-complement high byte changes from 0xFF to 0x00. Plain
    // unsigned byte order would put -300 and -1 after 300.
    assertOrder(signed, key(ByteCodec.encodeInteger(-300)), key(ByteCodec.encodeInteger(-1)),
                key(ByteCodec.encodeInteger(0)), key(ByteCodec.encodeInteger(300)));
    assertOrder(signed, key(ByteCodec.encodeLong(-5L)), key(ByteCodec.encodeLong(1L << 40)));
    // keys of different widths
    assertOrder(new SignedArrayComparator(), key(ByteCodec.encodeInteger(-3)),
                key(ByteCodec.encodeShort((short) -2)), key(ByteCodec.encodeInteger(300)));
    // Negative floats must sort with the larger magnitude first: -1.5, then -1.0, then the
    // positives.
    assertOrder(new NegatedSignComparator(), key(ByteCodec.encodeFloat(-1.5f)),
                key(ByteCodec.encodeFloat(-1.0f)), key(ByteCodec.encodeFloat(0.5f)), key(ByteCodec.encodeFloat(2.0f)));
    // dates and timestamps as 8-byte millis, before and after 1970
    assertOrder(signed, key(ByteCodec.encodeDate(Date.valueOf("1960-05-01"))),
                key(ByteCodec.encodeDate(Date.valueOf("2001-01-01"))));
    assertOrder(signed, key(ByteCodec.encodeTimestamp(Timestamp.valueOf("2001-01-01 10:00:00"))),
                key(ByteCodec.encodeTimestamp(Timestamp.valueOf("2001-01-01 10:00:01"))));
    // the day/month/year layout
    DateCodec dates = new DateCodec();
    // 1999-12-31 has a larger day and month than 2000-01-01, so the order holds only if the year
    // decides before them.
    assertOrder(new KeyComparator(), key(dates.encode(Date.valueOf("1999-12-31"))),
                key(dates.encode(Date.valueOf("2000-01-01"))), key(dates.encode(Date.valueOf("2000-02-01"))));

    // strings: case-sensitive bytes, case-insensitive, and a locale collator over UTF-16 keys
    assertOrder(new PrefixAwareComparator(), str("ABC"), str("ab"), str("abc"));
    CollationComparator collation = new CollationComparator();
    // Under collation, case alone makes no difference, yet "ABC" still falls between "ab" and
    // "abd" by its letters.
    assertEquals(0, collation.compare(str("abc"), str("ABC")));
    assertOrder(collation, str("ab"), str("ABC"), str("abd"));
    assertEquals(0, new CaseInsensitiveByteComparator().compareKeys(str("Abc"), str("aBC")));
    // In raw code-unit order "Banana" would precede "apple" and the e-acute word would follow
    // "zoo". The collator must place them alphabetically instead.
    assertOrder(new CollatorComparator(Collator.getInstance(Locale.FRENCH)),
                key(ByteCodec.encodeString("apple", -1, true)), key(ByteCodec.encodeString("Banana", -1, true)),
                key(ByteCodec.encodeString("\u00e9t\u00e9", -1, true)), key(ByteCodec.encodeString("zoo", -1, true)));
    // byte arrays: unsigned, a longer key wins a tie
    assertOrder(new PrefixAwareComparator(), key(new byte[] {1, 2}), key(new byte[] {1, 2, 0}),
                key(new byte[] {1, 3}), key(new byte[] {(byte) 0x80}));

    // descending, and where nulls go
    DataValue one = key(ByteCodec.encodeInteger(1)), two = key(ByteCodec.encodeInteger(2));
    // With false, the wrapped comparator's order is inverted, so 2 sorts before 1.
    assertOrder(new OrderComparator(signed, false), two, one);
    DataValue nul = new DataValue(true);
    // A null key against a value gives exactly 2 by default. The comparator built with false gives
    // -2, the opposite side.
    assertEquals(2, signed.compare(nul, one));
    assertEquals(-2, new BitSignComparator(false).compare(nul, one));

    // composite keys: the first differing column decides, a descending column inverts it
    CompositeKeyComparator composite = new CompositeKeyComparator(new boolean[] {true, false},
        new BaseComparator[] {collation, signed});
    // The first column ascends under collation and the second descends. "a" and "A" tie on the
    // first column, so the second decides and 2 precedes 1; "b" comes last on the first column
    // alone.
    assertOrder(composite, new DataValue[] {str("a"), two}, new DataValue[] {str("A"), one},
                new DataValue[] {str("b"), two});
    // Built without the flag array, the comparator finds "x" and "X" equal under collation, and
    // both rows hold 1, so the result is 0.
    assertEquals(0, new CompositeKeyComparator(new BaseComparator[] {collation, signed})
                 .compare(new DataValue[] {str("x"), one}, new DataValue[] {str("X"), one}));
  }

  @Test
  public void picksByteComparatorByType() throws Exception {
    Comparator ints = ComparatorFactory.comparatorFor(Datatype.INTEGER, false);
    assertTrue(ints.compare(ByteCodec.encodeInteger(-1), ByteCodec.encodeInteger(1)) < 0);
    assertTrue(ComparatorFactory.comparatorFor(Datatype.DOUBLE, false)
               .compare(ByteCodec.encodeDouble(-2.5), ByteCodec.encodeDouble(-1.0)) < 0);
    assertTrue(ComparatorFactory.comparatorFor(Datatype.DECIMAL, false)
               .compare("-100".getBytes(), "-99.5".getBytes()) < 0);
    // The boolean selects case folding. With false, "ABC" sorts below "abc"; with true, the next
    // line expects the two to be equal.
    assertTrue(ComparatorFactory.comparatorFor(Datatype.VARCHAR, false).compare("ABC".getBytes(), "abc".getBytes()) < 0);
    assertEquals(0, ComparatorFactory.comparatorFor(Datatype.VARCHAR, true).compare("ABC".getBytes(), "abc".getBytes()));
    assertTrue(ComparatorFactory.comparatorFor(Datatype.DATE, false)
               .compare(new DateCodec().encode(Date.valueOf("1999-12-31")), new DateCodec().encode(Date.valueOf("2000-01-01"))) < 0);
    try {
      // ARRAY has no byte comparator, so the factory must throw instead of returning one.
      ComparatorFactory.comparatorFor(Datatype.ARRAY, false);
      fail();
    }
    catch (DatabaseException e) {
      assertEquals("DSE515", e.getErrorCode());
    }
  }
}
