/*
 * Checks typed column values that read their data straight out of an encoded row buffer. Each test
 * encodes a value with ByteCodec and wraps the bytes in a DataValue, then asserts on getValue,
 * compareTo and equals. A factory wraps a column at a given start offset, a literal compares
 * against a stored value, and a string value orders through a collator.
 */
package com.daldalix.daffodildb.value;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.codec.ForwardCursorFactory;
import com.daldalix.daffodildb.codec.ReverseCursorFactory;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.data.DataValue;
import java.sql.Time;
import java.text.Collator;
import java.util.Locale;
import org.junit.Test;

public class ColumnValueTest {

  /**
   * Places the encoded column at offset at, inside a row with one spare trailing byte. A value
   * read back correctly from a nonzero offset then shows the factory honours its start position;
   * for example, at 3 and a column of n bytes give a row of n + 4 bytes.
   */
  private static DataValue row(byte[] column, int at) {
    byte[] row = new byte[at + column.length + 1];
    System.arraycopy(column, 0, row, at, column.length);
    return new DataValue(row);
  }

  /** A factory wraps the column at its start position; getValue, compareTo, equals. */
  @Test
  public void typedValuesOverEncodedBytes() throws Exception {
    Column longs = new ReverseCursorFactory();
    ColumnValue minusFive = longs.decode(row(ByteCodec.encodeLongValue(-5L), 3), 3);
    ColumnValue seven = longs.create(row(ByteCodec.encodeLongValue(7L), 1), 1);
    assertEquals(Long.valueOf(-5L), minusFive.getValue());
    assertTrue(((Comparable) minusFive).compareTo(seven) < 0);
    assertTrue(((Comparable) seven).compareTo(minusFive) > 0);
    // The two values come from different offsets of different rows, so the test expects equals to
    // compare the decoded content, not the position.
    assertEquals(minusFive, longs.create(row(ByteCodec.encodeLongValue(-5L), 0), 0));
    assertFalse(minusFive.equals(seven));
    ColumnValue ints = new ForwardCursorFactory().create(row(ByteCodec.encodeIntValue(258), 2), 2);
    assertEquals(Integer.valueOf(258), ints.getValue());
    // Reading DataUtils.nullBuffer as a column is expected to yield a null value rather than an
    // exception.
    assertNull(longs.create(DataUtils.nullBuffer, 0).getValue());
  }

  /** A literal compares through the buffer it encodes on demand, against a stored value. */
  @Test
  public void literalComparesWithStoredValue() {
    TimeLiteral literal = new TimeLiteral(new Time(1000));
    TimeValue stored = new TimeValue(new DataValue(ByteCodec.encodeTime(new Time(1000))), 28);
    TimeValue later = new TimeValue(new DataValue(ByteCodec.encodeTime(new Time(2000))), 28);
    assertTrue(literal.equals(stored));
    assertTrue(literal.compareTo(later) < 0);
  }

  /** Fault mended: with a collator compareTo gave the reversed order. */
  @Test
  public void stringOrderWithCollator() {
    Collator collator = Collator.getInstance(Locale.ENGLISH);
    // The mixed case makes the collator matter: plain char order puts 'B' (66) before 'a' (97),
    // while an English collator sorts apple before Banana.
    StringValue apple = string("apple", collator), banana = string("Banana", collator);
    assertTrue(apple.compareTo(banana) < 0);
    assertTrue(banana.compareTo(apple) > 0);
    assertEquals("apple", apple.getValue());
  }

  private static StringValue string(String s, Collator collator) {
    return new StringValue(new DataValue(ByteCodec.encodeString(s, -1, collator != null)), 16, collator);
  }
}
