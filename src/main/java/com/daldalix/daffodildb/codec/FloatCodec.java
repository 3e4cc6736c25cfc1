/*
 * Converts a Float to its IEEE 754 bit pattern in four big-endian bytes and back; for example,
 * 1.0f becomes 3F 80 00 00.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class FloatCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
   if( o == null)
      return null;
   Float f = (Float)o;
    byte[] floatBuffer = new byte[4];
    int j = Float.floatToIntBits(f.floatValue());
    for (int n = 0, i = 24; i >=0; n++,i-= 8) {
      floatBuffer[n] = (byte) ((j >> i) & 0xFF);
    }
    return  floatBuffer;
  }

  public Object decode(byte[] b) throws DatabaseException {
    if( b == null)
      return null;
    int floatVal = 0;
    for(int i=0; i<4; i++){
            // Masking with 0xFF keeps negative bytes from sign-extending into the higher bits
            // before each byte is shifted into place.
            floatVal += (((int)b[i]) & 0xFF)<<(24 - 8*i);
    }
    float fv =  Float.intBitsToFloat(floatVal);
    return new Float(fv);
  }

}
