package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

import java.math.BigDecimal;

public class BigDecimalCodec implements ValueCodec
{

  public BigDecimalCodec()
  {
  }

  /**
   * convert BigDecimal to bytes
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] encode(Object value) throws DatabaseException
  {
    // Stored as decimal text in the platform default charset, and decode parses it back. A null
    // value maps to null in both directions.
    if (value == null)
      return null;
    return value.toString().getBytes();
  }

  /**
   * convert bytes of value to value
   * @param value byte[]
   * @return Object
   * @throws DatabaseException
   */
  public Object decode(byte[] value) throws DatabaseException
  {
    if (value == null)
      return null;
    String val = new String(value);
    return new BigDecimal(val);
  }
}
