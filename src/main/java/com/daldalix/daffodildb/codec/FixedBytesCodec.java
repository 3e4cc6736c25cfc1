package com.daldalix.daffodildb.codec;

import com.daldalix.database.general.SizeExceededException;
import com.daldalix.common.exception.DatabaseException;

/**
 * Accepts a String or byte[] of at most maxLength bytes and never pads. decode hands the stored
 * bytes back unchanged.
 */
public class FixedBytesCodec implements ValueCodec
{
  /**
   * Maximum length of fixed length bytes
   */
  private int maxLength;

  public FixedBytesCodec(int maxLength)
  {
    this.maxLength = maxLength;
  }

  /**
   * to convert fixed bytes to byte[]
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] encode(Object value) throws DatabaseException
  {
    if (value == null)
      return null;

    byte[] newBytes = null;
    if (value instanceof String)
    {
      // Uses the platform default charset, so the limit applies to byte count, not to characters.
      byte[] bytes = ( ( (String) value).getBytes());
      newBytes = bytes;
    }
    else if (value instanceof byte[])
      newBytes = (byte[]) value;
    else
      throw new DatabaseException("DSE1105", new Object[] {value});

    // A value longer than maxLength throws SizeExceededException DSE1166.
    int length = newBytes.length;
    // If length of value is greater than maxLength then throw exception
    if (length > maxLength)
      throw new SizeExceededException("DSE1166", new Object[]
                                    {new Integer(length), new Integer(maxLength)});
    // If equal then return it as such
    if (newBytes.length == maxLength)
      return newBytes;

    // Otherwise return a copy of the value
    byte[] temp = new byte[length];
    // A shorter value is copied at its own length. An exact-length byte[] is returned as the same
    // array.
    System.arraycopy(newBytes, 0, temp, 0, newBytes.length);
    return temp;
  }

  /**
   * convert bytes of fixed length bytes to value
   * @param value byte[]
   * @return Object
   * @throws DatabaseException
   */
  public Object decode(byte[] value) throws DatabaseException
  {
    return value;
  }
}
