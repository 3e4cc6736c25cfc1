package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

import java.sql.Timestamp;

/**
 * 11 bytes: day, month, year (2, big-endian), hours, minutes, seconds, nanos (4, big-endian).
 */
public class TimestampCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    byte[] daffodilTimestamp = new byte[11];
    java.sql.Timestamp timestamp = (Timestamp)o;
    byte day = (byte)timestamp.getDate();
    byte month = (byte)timestamp.getMonth();
    // The year is the deprecated 1900-based offset and the month is 0-based. Both match the
    // constructor used in decode.
    short year = (short)timestamp.getYear();
    byte hours = (byte)timestamp.getHours();
    byte minutes = (byte)timestamp.getMinutes();
    byte seconds = (byte)timestamp.getSeconds();
    // Nanos are 0 to 999,999,999, so they fit in the 4-byte int.
    int nanos = timestamp.getNanos();
    byte[] shortBuffer = new byte[2];
    byte[] buffer = encodeShort(new Short(year));
    byte[] intBuffer = new byte[4];
    byte[] nanosBuffer = encodeInt(new Integer(nanos));
    // decode reads these exact offsets, so any reordering must change both methods.
    daffodilTimestamp[0] = day;
    daffodilTimestamp[1] = month;
    daffodilTimestamp[2] = buffer[0];
    daffodilTimestamp[3] = buffer[1];
    daffodilTimestamp[4] = hours;
    daffodilTimestamp[5] = minutes;
    daffodilTimestamp[6] = seconds;
    daffodilTimestamp[7] = nanosBuffer[0];
    daffodilTimestamp[8] = nanosBuffer[1];
    daffodilTimestamp[9] = nanosBuffer[2];
    daffodilTimestamp[10] = nanosBuffer[3];
    return daffodilTimestamp;

  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    byte day = b[0];
    byte month = b[1];
    byte[] yearBytes = new byte[2];
    yearBytes[0] = b[2];
    yearBytes[1] = b[3];
    short year = decodeShort(yearBytes).shortValue();
    byte hours = b[4];
    byte minutes = b[5];
    byte seconds = b[6];
    byte[] nanosBytes = new byte[4];
    nanosBytes[0] = b[7];
    nanosBytes[1] = b[8];
    nanosBytes[2] = b[9];
    nanosBytes[3] = b[10];
    int nanos = decodeInt(nanosBytes).intValue();

    // Rebuilds the timestamp from the same 1900-based year and 0-based month.
    return new Timestamp(year,month,day,hours,minutes,seconds,nanos);
  }

  /**
   * method to get a byte array of the short
   * @param value short value
   * @return byteArray byte array
   */

  private static byte[] encodeShort(Short value) {
    if (value == null)
      return null;
    int i = value.shortValue();
    byte[] b = new byte[2];
    int per = 0;
    for (int j = 8; j >= 0; j -= 8) {
      // Only the low byte of each shift is kept, so a negative year offset still round-trips.
      b[per++] = (byte) (i >>> j & 0xFF);
    }
    return b;
  }

  private static byte[] encodeInt(Integer value) {
    if (value == null) {
      return null;
    }
    int i = value.intValue();
    byte[] b = new byte[4];
    int per = 0;
    for (int j = 24; j >= 0; j -= 8) {
      b[per++] = (byte) (i >> j & 0xFF);
    }
    return b;
  }

  /**
   * method to get a value of short from byte array
   * @param array byte array
   * @return the decoded short, or null for a null array
   */

  private static Short decodeShort(byte[] array) {
    if (array == null)
      return null;
    short retVal = 0;
    for (int i = 0; i < 2; i++) {
      retVal += (((short) array[i]) & 0xFF) << (8 - 8 * i);
    }
    return new Short(retVal);
  }

  /**
   * method to get a value of int from byte array
   * @param array byte array
   * @return the decoded int, or null for a null array
   */

  private static Integer decodeInt(byte[] array) {
    if (array == null)
      return null;
    int retVal = 0;
    for (int i = 0; i < 4; i++) {
      // The mask stops sign extension. 00 00 01 02 decodes to 258.
      retVal += (((int) array[i]) & 0xFF) << (24 - 8 * i);
    }
    return new Integer(retVal);
  }

}
