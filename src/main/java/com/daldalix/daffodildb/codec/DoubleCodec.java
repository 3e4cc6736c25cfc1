/*
 * Converts a Double to its IEEE 754 bit pattern in eight big-endian bytes and back; for example,
 * 1.0 becomes 3F F0 00 00 00 00 00 00.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class DoubleCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    byte[] doubleBuffer = new byte[8];
    long j = Double.doubleToLongBits(((Double)o).doubleValue());
    for (int n = 0, i = 56; i >=0; n++,i-= 8) {
      doubleBuffer[n] = (byte) ((j >> i) & 0xFF);
    }
    return doubleBuffer;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    long doubleVal = 0;
    for(int i=0; i<8; i++){
            // Masking with 0xFF keeps negative bytes from sign-extending and setting the higher
            // bits of the sum.
            doubleVal += (((long)b[i])&0xFF)<<(56 - 8*i);
    }
    double dv =  Double.longBitsToDouble(doubleVal);
    return new Double(dv);
  }

}
