/*
 * Stores a java.sql.Time as three bytes: hour, minute and second. The date part and milliseconds
 * are not kept, so decode builds a Time from those three fields only.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

import java.sql.Time;

public class TimeCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    Time time = (Time)o;
    byte[] daffodilTimestamp = new byte[3];
    byte hours = (byte)time.getHours();
    byte minutes = (byte)time.getMinutes();
    byte seconds = (byte)time.getSeconds();
    // Each field fits in one byte, since hours run 0 to 23 and minutes and seconds 0 to 59.
    daffodilTimestamp[0] = hours;
    daffodilTimestamp[1] = minutes;
    daffodilTimestamp[2] = seconds;
    return daffodilTimestamp;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    byte hours = b[0];
    byte minutes = b[1];
    byte seconds = b[2];
    return new Time(hours,minutes,seconds);
  }

}
