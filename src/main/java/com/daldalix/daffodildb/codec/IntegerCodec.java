/*
 * Writes an Integer as four big-endian bytes and reads them back; for example, 258 becomes 00 00
 * 01 02.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class IntegerCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    Integer i = (Integer)o;
    byte[] intBuffer = new byte[4];
    int n = i.intValue();
    for (int index = 0, j = 24; j >=0; index++,j-= 8) {
      intBuffer[index] = (byte) ((n >> j) & 0xFF);
    }
    return intBuffer;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    int val = 0;
    for (int i =0, j= 24; i <4;j -=8, i++) {
      // Each byte is masked to 0..255 before shifting; for FF FF FF FF the shifted sum wraps past
      // Integer.MAX_VALUE and gives -1.
      val += (((int) b[i]) & 0xFF) << j ;
    }
    return new Integer(val);
  }
}
