/*
 * Writes a Short as two big-endian bytes and reads them back; for example, -2 becomes FF FE.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class ShortCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    // A String skips the two-byte form and is stored as its default-charset bytes.
    if(o instanceof String){
      return ((String)o).getBytes();
    }
    Short s = (Short)o;
    byte[] shortBuffer = new byte[2];
    short j = s.shortValue();
    for (int n = 0, i = 8; i >=0; n++,i-= 8) {
      shortBuffer[n] = (byte) ((j >>> i) & 0xFF);
    }
    return shortBuffer;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    short val = 0;
    for (int i =0, j= 8; i <2;j -=8, i++) {
      // The compound += narrows each partial sum to short: for FF FE, 0 + 65280 gives -256, and
      // -256 + 254 gives -2.
      val += (((short) b[i]) & 0xFF) << j;
    }
    return new Short(val);
  }

}
