package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

public class BooleanCodec implements ValueCodec
{
  public BooleanCodec()
  {
  }

  /**
   * to convert Boolean value to byte
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] encode(Object value) throws DatabaseException
  {
    if (value == null)
      return null;
    byte valueByte = 0;
    // Only Boolean.TRUE encodes to 1. Any other non-null value, even a non-Boolean, encodes to 0.
    if (Boolean.TRUE.equals(value))
      valueByte = 1;
    return new byte[]
        {
        valueByte};
  }

  /**
   * convert byte to Boolean value
   * @param value byte[]
   * @return Object
   * @throws DatabaseException
   */
  public Object decode(byte[] value) throws DatabaseException
  {
    if (value == null)
      return null;
    boolean val = false;
    for (int i = 0; i < 1; i++)
    {
      // Only the first byte is read: 1 gives true and anything else false. An empty array throws
      // ArrayIndexOutOfBoundsException.
      val = (value[0] == 1) ?
          true : false;
    }
    return new Boolean(val);
  }
}
