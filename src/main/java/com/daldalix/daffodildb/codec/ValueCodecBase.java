package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;

/**
 * Both methods throw RuntimeException, so any subclass used for coding must override them.
 */
public class ValueCodecBase
{
  /**
   * convert Value to bytes
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] toBytes(Object value) throws DatabaseException
  {
    throw new RuntimeException("Method not implemented  ");
  }

  /**
   * convert bytes of Value to value
   * @param value byte[]
   * @return Object
   * @throws DatabaseException
   */
  public Object fromBytes(byte[] value) throws DatabaseException
  {
    throw new RuntimeException("Method not implemented  ");
  }
}
