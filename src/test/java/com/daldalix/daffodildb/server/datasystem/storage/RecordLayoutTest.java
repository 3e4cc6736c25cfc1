/*
 * Round-trips one value of each listed column type through a single RowLayout and checks field
 * picking, projection, name lookup and rejection of an unsupported type. It also drives a
 * ValueExtractor over a key whose slot order differs from the layout's column order, resolving
 * column references by name. The test class implements Datatype so its type constants can be named
 * without a prefix. unresolved() gives references whose position is -1 until an extractor sets it.
 */
package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ValueExtractor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import static org.junit.Assert.*;

public class RecordLayoutTest implements Datatype {

  /** A row holding one value of every storable column type is encoded and decoded back. */
  @Test
  public void rowOfEveryColumnTypeComesBack() throws Exception {
    // Decoding a BLOB-type column yields this object's id, 42L, rather than the object itself.
    BlobData blob = new BlobData() {
      public long getLobId() { return 42L; }
      public void setWritable(boolean writable) { }
    };
    // CLOB-type columns decode to this locator, 99L.
    ClobBytes clob = new ClobBytes() {
      public long getLocator() { return 99L; }
    };
    // The round trip must keep a byte with its high bit set and a trailing zero byte.
    byte[] bytes = {1, (byte) 0x80, 0};
    // {type, size, value, value decoded}; null means the value itself comes back
    Object[][] cols = {
        {BYTE, 1, (byte) -7, null}, {TINYINT, 1, (byte) 7, null},
        {SMALLINT, 2, (short) -2, null}, {SHORT, 2, (short) 3, null},
        {INT, 4, -258, null}, {INTEGER, 4, 258, null},
        {LONG, 8, -1L << 40, null}, {BIGINT, 8, 1L << 40, null}, {MODULE, 8, 5L, null},
        {REAL, 4, 1.5f, null}, {FLOAT, 8, 2.5, null}, {DOUBLE, 8, -2.25, null},
        {DOUBLEPRECISION, 8, 0.5, null},
        {NUMERIC, 10, new BigDecimal("1.5"), null}, {DECIMAL, 10, new BigDecimal("-12.50"), null},
        {DEC, 10, new BigDecimal("3"), null}, {BIGDECIMAL, 10, new BigDecimal("4.25"), null},
        {VARCHAR, 10, "abc", null}, {CHARACTERVARYING, 10, "d", null},
        {CHARVARYING, 10, "ef", null}, {BITVARYING, 10, "101", null},
        {CHAR, 5, "ab", "ab   "}, {CHARACTER, 3, "x", "x  "}, {BIT, 2, "1", "1 "},
        {BOOLEAN, 1, Boolean.TRUE, null},
        {DATE, 4, Date.valueOf("2031-02-28"), null}, {TIME, 3, Time.valueOf("10:20:30"), null},
        {TIMESTAMP, 11, Timestamp.valueOf("2031-02-28 10:20:30.5"), null},
        {BLOB, 8, blob, 42L}, {BINARYLARGEOBJECT, 8, blob, 42L}, {LONGVARBINARY, 8, blob, 42L},
        {CLOB, 8, clob, 99L}, {CHARACTERLARGEOBJECT, 8, clob, 99L},
        {CHARLARGEOBJECT, 8, clob, 99L}, {LONGVARCHAR, 8, clob, 99L},
        {VARBINARY, 3, bytes, bytes}, {BINARY, 3, bytes, bytes},
    };
    int n = cols.length;
    String[] names = new String[n];
    int[] sizes = new int[n], types = new int[n];
    Object[] row = new Object[n];
    // Splits the table into parallel arrays, naming the columns c0, c1 and so on.
    for (int i = 0; i < n; i++) {
      names[i] = "c" + i;
      types[i] = (Integer) cols[i][0];
      sizes[i] = (Integer) cols[i][1];
      row[i] = cols[i][2];
    }
    RowLayout layout = new RowLayout(names, sizes, types);
    Object[] back = (Object[]) layout.decodeRecord(layout.encodeValues(row));
    for (int i = 0; i < n; i++) {
      // Fixed-width text comes back space-padded to its size, e.g. "ab" at size 5 becomes "ab   ",
      // and large-object columns come back as their ids.
      Object expected = cols[i][3] == null ? cols[i][2] : cols[i][3];
      // Arrays need a content comparison because equals on arrays compares identity.
      if (expected instanceof byte[])
        assertArrayEquals("type " + types[i], (byte[]) expected, (byte[]) back[i]);
      else
        assertEquals("type " + types[i], expected, back[i]);
    }
    // Column 28 is the BLOB column and column 17 the VARCHAR column of the table above.
    assertTrue(layout.isVariableLength(28) && !layout.isVariableLength(17));

    // fields picked out of the row: encodeRow encodes value i with codec fields[i]
    int[] fields = {17, 4};
    // "z" is encoded with column 17's codec and 9 with column 4's, and decodeRow needs the same
    // field list to read them back.
    byte[][] picked = layout.encodeRow(fields, new Object[] {"z", 9});
    assertArrayEquals(new Object[] {"z", 9}, (Object[]) layout.decodeRow(fields, picked));
    // The expected values equal the declared sizes of columns 4 and 17, which are 4 and 10.
    assertArrayEquals(new int[] {4, 10}, layout.projectFields(new int[] {4, 17}));
    // "C17" finds column c17, so the lookup ignores case.
    assertEquals(17, layout.getFieldIndex("C17"));
    try {
      layout.getFieldIndex("nosuch");
      fail();
    } catch (DatabaseException e) {
      assertEquals("DSE256", e.getErrorCode());
    }
    try {
      // ARRAY is refused when the layout is built, not when values are encoded.
      new RowLayout(new String[] {"a"}, new int[] {1}, new int[] {ARRAY});
      fail();
    } catch (DatabaseException e) {
      assertEquals("DSE1018", e.getErrorCode());
    }
  }

  static ColumnReference unresolved(final String name) {
    return new ColumnReference() {
      // -1 marks the column as unresolved, so getColumnIndex throws DSE565 until setColumnIndex
      // stores a position.
      int index = -1;
      public String getColumnName() { return name; }
      public int getColumnIndex() throws DatabaseException {
        if (index < 0) throw new DatabaseException("DSE565", null);
        return index;
      }
      public void setColumnIndex(int i) { index = i; }
    };
  }

  /**
   * ValueExtractor reads key columns out of an encoded key, resolving a column by name
   * (ignoring case) when its position is not known, and remembering it.
   */
  @Test
  public void extractorReadsKeyColumnsByReference() throws Exception {
    RowLayout layout = new RowLayout(new String[] {"ID", "NAME"}, new int[] {4, 10},
                                     new int[] {INTEGER, VARCHAR});
    // key slot 0 holds NAME, slot 1 holds ID
    ValueExtractor x = new ValueExtractor(new String[] {"ID", "NAME"},
                                          new int[][] {{0, 1}, {1, 0}}, layout);
    // Slot 0 holds NAME encoded with field 1 and slot 1 holds ID encoded with field 0, matching
    // the extractor's mapping.
    Object[] key = {layout.encodeField(1, "bob"), layout.encodeField(0, 7)};
    // The names differ in case from "ID" and "NAME" but still resolve.
    ColumnReference name = unresolved("name"), id = unresolved("Id");
    // Values come back in reference order (id then name), not in key slot order.
    assertArrayEquals(new Object[] {7, "bob"},
                      (Object[]) x.readValues(new ColumnReference[] {id, name}, key));
    // The stored position is 1, NAME's position in the layout, not its key slot 0.
    assertEquals(1, name.getColumnIndex());
    assertEquals("bob", x.readValue(name, key));
    // The raw stored bytes of "bob" come back with no padding to the width of 10.
    assertArrayEquals("bob".getBytes(), x.readBytes(unresolved("NAME"), key));
    // ID's 7 is stored as four bytes with the most significant byte first.
    assertArrayEquals(new byte[] {0, 0, 0, 7},
                      x.readByteArrays(new ColumnReference[] {id}, key)[0]);
    try {
      // A name matching no column gives DSE2032 rather than DSE565.
      x.readValue(unresolved("other"), key);
      fail();
    } catch (DatabaseException e) {
      assertEquals("DSE2032", e.getErrorCode());
    }
  }
}
