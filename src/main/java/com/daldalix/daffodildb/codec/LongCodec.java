/*
 * Writes a Long as eight big-endian bytes and reads them back; for example, 1 becomes seven zero
 * bytes followed by 01.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class LongCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    Long l = (Long)o;
    byte[] longBuffer = new byte[8];
    long j = l.longValue();
    for (int n = 0, i = 56; i >=0; n++,i-= 8) {
      longBuffer[n] = (byte) ((j >> i) & 0xFF);
    }
    return longBuffer;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    long val = 0;
    for (int i =0, j= 56; i <8;j -=8, i++) {
      // The cast to long comes before the shift, so shifts up to 56 bits stay in range; masking
      // with 0xFF stops sign extension.
      val += (((long) b[i]) & 0xFF) << j ;
    }
    return new Long(val);
  }
}
