/*
 * Stores binary values as byte arrays: a String becomes its default-charset bytes, a byte array is
 * returned as is, and decode hands the stored array straight back.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class BinaryCodec2 implements ValueCodec {

  int length;

  public BinaryCodec2(int length) {
    this.length = length;
  }

  public byte[] encode(Object o) throws DatabaseException {
    if( o == null)
      return null;
    if(o instanceof String){
      return ((String)o).getBytes();
    }
    if(o instanceof byte[]) return (byte[])o;
    // Any other type fails with DatabaseException DSE1105, which carries the rejected object.
    throw new DatabaseException("DSE1105" , new Object[]{o});
  }

  public Object decode(byte[] b) throws DatabaseException {
    return b;
  }

}
