/*
 * Checks that values come back unchanged after an encode and a decode. It covers the per-type
 * ValueCodec objects from the CodecRegistry singleton and the static ByteCodec, which picks a
 * layout from a Datatype code. Besides one sample per SQL type, it pins down null row ids,
 * accented text in CHAR and VARCHAR, a Long stored in an INTEGER column, and non-ASCII text in a
 * fixed-width CHAR.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.datasystem.storage.BlobData;
import com.daldalix.daffodildb.server.datasystem.storage.ChunkRef;
import com.daldalix.daffodildb.server.datasystem.storage.ClobBytes;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import static org.junit.Assert.*;

public class CodecRoundTripTest {

  /**
   * Feeds the encoder's output straight into the same codec's decoder, so any asymmetry between
   * the two shows up as a changed value.
   */
  private static Object roundTrip(ValueCodec codec, Object value) throws Exception {
    return codec.decode(codec.encode(value));
  }

  /** Job: one value per SQL type through the per-type codecs of CodecRegistry (002). */
  @Test
  public void registryCodecsGiveTheValueBack() throws Exception {
    CodecRegistry r = CodecRegistry.getInstance();
    Object[][] cases = {
        {r.getBooleanCodec(), Boolean.TRUE},
        {r.getBigDecimalCodec(), new BigDecimal("-12.50")},
        {r.getByteCodec(), new Byte((byte) -7)},
        {r.getShortCodec(), new Short((short) -2)},
        {r.getIntegerCodec(), new Integer(-258)},
        {r.getLongCodec(), new Long(-1L << 40)},
        {r.getFloatCodec(), new Float(1.5f)},
        {r.getDoubleCodec(), new Double(-2.25)},
        {r.getDateCodec(), Date.valueOf("2031-02-28")},
        {r.getTimeCodec(), Time.valueOf("10:20:30")},
        {r.getTimestampCodec(), Timestamp.valueOf("2031-02-28 10:20:30.123456789")},
        {r.getVarcharCodec(10), "abc"},
        {r.getFixedCharCodec(5, ' '), "ab"},
    };
    for (int i = 0; i < cases.length; i++) {
      // The last case is the CHAR(5) codec that pads with blanks, so "ab" comes back as "ab" plus
      // three blanks. Every other case expects its input unchanged.
      Object expected = i == cases.length - 1 ? "ab   " : cases[i][1];
      assertEquals("case " + i, expected, roundTrip((ValueCodec) cases[i][0], cases[i][1]));
    }
    // The sample includes a byte with the high bit set and a zero byte. The width-3 codec matches
    // the length exactly, and the sized codec with room for four must still return exactly these
    // three bytes.
    byte[] bytes = {1, (byte) 0x80, 0};
    assertArrayEquals(bytes, (byte[]) roundTrip(r.getBinaryCodec(3), bytes));
    assertArrayEquals(bytes, (byte[]) roundTrip(r.getSizedBinaryCodec(4), bytes));

    // The address 0x123456789 needs more than 32 bits, so this checks that the row id keeps the
    // full long as well as the chunk number.
    ChunkRef row = (ChunkRef) roundTrip(r.getRowIdCodec(), new ChunkRef(0x123456789L, 7));
    assertEquals(0x123456789L, row.getAddress());
    assertEquals(7, row.getChunkNumber());
    // The anonymous classes supply only the id methods. The locator and object codecs are expected
    // to decode to that id as a Long, not to a lob object.
    ClobBytes clob = new ClobBytes() {
      public long getLocator() { return 99L; }
    };
    assertEquals(new Long(99L), roundTrip(r.getLocatorCodec(), clob));
    BlobData blob = new BlobData() {
      public long getLobId() { return 42L; }
      public void setWritable(boolean writable) { }
    };
    assertEquals(new Long(42L), roundTrip(r.getObjectCodec(), blob));
  }

  /** A null TABLEKEY (row id) threw NullPointerException; the other codecs give null for null. */
  @Test
  public void rowIdCodecTurnsNullIntoNull() throws Exception {
    ValueCodec c = CodecRegistry.getInstance().getRowIdCodec();
    assertNull(c.encode(null));
    assertNull(c.decode(null));
  }

  /** Job: the static 003 ByteCodec, encodeObject/decodeObject by type code. */
  @Test
  public void byteCodecGivesTheValueBackByTypeCode() throws Exception {
    // Each row pairs a Datatype code with a sample value. The loop encodes by that code and
    // decodes by the same code.
    Object[][] cases = {
        {Datatype.BYTE, new Byte((byte) -7)},
        {Datatype.SMALLINT, new Short((short) -2)},
        {Datatype.INTEGER, new Integer(-258)},
        {Datatype.BIGINT, new Long(-1L << 40)},
        {Datatype.REAL, new Float(1.5f)},
        {Datatype.DOUBLE, new Double(-2.25)},
        {Datatype.DECIMAL, new BigDecimal("-12.50")},
        {Datatype.VARCHAR, "abc"},
        {Datatype.CHAR, "ab"},
        {Datatype.BOOLEAN, Boolean.TRUE},
        {Datatype.DATE, new Date(Date.valueOf("2031-02-28").getTime())},
        {Datatype.TIME, Time.valueOf("10:20:30")},
        {Datatype.TIMESTAMP, Timestamp.valueOf("2031-02-28 10:20:30.123")},
    };
    for (int i = 0; i < cases.length; i++) {
      int type = ((Integer) cases[i][0]).intValue();
      // The same 5 and false arguments go with every type. Even so, the CHAR sample "ab" is
      // expected back without padding, unlike with the fixed CHAR codec above.
      byte[] b = ByteCodec.encodeObject(cases[i][1], type, 5, false);
      assertEquals("type " + type, cases[i][1], ByteCodec.decodeObject(type, b));
    }
    byte[] bytes = {1, (byte) 0x80, 0};
    assertArrayEquals(bytes, (byte[]) ByteCodec.decodeObject(Datatype.BINARY,
        ByteCodec.encodeObject(bytes, Datatype.BINARY, 4, false)));
  }

  /** CHAR and VARCHAR are written in ISO-8859-1 but were read back in the platform charset. */
  @Test
  public void byteCodecReadsAccentedTextBack() throws Exception {
    for (int type : new int[] {Datatype.VARCHAR, Datatype.CHAR}) {
      // The German sharp s and the accented e lie outside ASCII, so the text comes back intact
      // only if reading uses the charset that writing used.
      byte[] b = ByteCodec.encodeObject("Stra\u00dfe caf\u00e9", type, 5, false);
      assertEquals("Stra\u00dfe caf\u00e9", ByteCodec.decodeObject(type, b));
    }
  }

  /** A Long stored in an INTEGER column keeps its value (it was stored as its hashCode). */
  @Test
  public void longInIntegerColumnKeepsItsValue() throws Exception {
    // Decoding by the INTEGER code yields an Integer, so equality checks both that type and the
    // value -5.
    byte[] b = ByteCodec.encodeObject(new Long(-5), Datatype.INTEGER, 4, false);
    assertEquals(new Integer(-5), ByteCodec.decodeObject(Datatype.INTEGER, b));
  }

  /** CHAR text beyond ASCII takes more bytes than chars; it overflowed the output array. */
  @Test
  public void fixedCharKeepsNonAsciiText() throws Exception {
    // The width of three matches the three characters of the sample, so no padding is expected on
    // the way back.
    ValueCodec c = new FixedCharCodec(3, ' ');
    assertEquals("\u00e9t\u00e9", c.decode(c.encode("\u00e9t\u00e9")));
  }
}
