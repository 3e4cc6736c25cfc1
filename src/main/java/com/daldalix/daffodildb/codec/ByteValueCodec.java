/*
 * Stores a Byte as a one-element array and decodes by reading the first element; null maps to null
 * both ways.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class ByteValueCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    return o == null ? null : new byte[] {((Byte) o).byteValue()};
  }

  public Object decode(byte[] b) throws DatabaseException {
    return b == null ? null : new Byte(b[0]);
  }

}
