/*
 * Serializes a TransferValue for each type tag and reads it back, checking that the type, the
 * finished flag and the value all survive. roundTrip does the serialization and the type and flag
 * checks, then each test asserts on the returned value. Values include an array row with a null, a
 * BigDecimal and a Date, a scalar, a byte chunk and a null value.
 */
package com.daldalix.rmi.remote;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import org.junit.Test;

/** A TransferValue comes back with its type, finished flag and value, for each type tag. */
public class TransferValueTest {

  /**
   * Sends the value through Java serialization and asserts that the type and finished flag
   * survive; it returns the copy so the caller can check the value.
   */
  static TransferValue roundTrip(int type, Object value, boolean finished) throws Exception {
    TransferValue sent = new TransferValue();
    sent.setType(type);
    sent.setValue(value);
    // Marks the value only when asked, so both flag states get checked.
    if (finished)
      sent.markFinished();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(sent);
    }
    TransferValue got = (TransferValue) new ObjectInputStream(
        new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals(type, got.getType());
    assertEquals(finished, got.isFinished());
    return got;
  }

  @Test
  public void everyTypeRoundTrips() throws Exception {
    Object[] row = {Integer.valueOf(7), "seven", null, new BigDecimal("7.25"), Date.valueOf("2007-07-07")};
    assertArrayEquals(row, (Object[]) roundTrip(TransferValue.TYPE_ARRAY, row, false).getValue());
    // A String[] is sent, and its elements come back equal to the same Object[] contents.
    assertArrayEquals(new Object[] {"a", "b"},
                      (Object[]) roundTrip(TransferValue.TYPE_ARRAY, new String[] {"a", "b"}, true).getValue());
    assertEquals(Double.valueOf(2.5), roundTrip(TransferValue.TYPE_SCALAR, Double.valueOf(2.5), false).getValue());
    byte[] chunk = {1, 2, 3};
    assertTrue(Arrays.equals(chunk, (byte[]) roundTrip(TransferValue.TYPE_STREAM, chunk, true).getValue()));
    // A null value must round-trip as null under each of the three tags.
    for (int type : new int[] {TransferValue.TYPE_ARRAY, TransferValue.TYPE_SCALAR, TransferValue.TYPE_STREAM})
      assertNull(roundTrip(type, null, true).getValue());
  }
}
