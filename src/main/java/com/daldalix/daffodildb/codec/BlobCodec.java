package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.storage.BlobData;

import java.sql.Blob;

public class BlobCodec implements ValueCodec
{

  public BlobCodec()
  {
  }

  /**
   * convert Blob to byte[]
   * @param value Object
   * @return byte[]
   * @throws DatabaseException
   */
  public byte[] encode(Object value) throws DatabaseException
  {
    if (value == null)
      return null;
    // Only the lob id is stored, not the content. The value must be a BlobData.
    return CodecUtils.encodeLobId(((BlobData) value).getLobId());
  }

  /**
   * convert bytes of a value to Blob 
   * @param value byte[]
   * @return Object
   * @throws DatabaseException
   */
  public Object decode(byte[] value) throws DatabaseException
  {
    if (value == null)
      return null;
    // Reverses encode; the bytes hold only the lob id.
    return CodecUtils.decodeLobId(value);
  }

  public static byte[] blobToBytes(Blob blob)
  {

    // Always throws UnsupportedOperationException.
    throw new UnsupportedOperationException(" not supported... ");
  }
}
