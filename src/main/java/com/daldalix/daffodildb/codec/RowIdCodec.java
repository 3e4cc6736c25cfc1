/*
 * Packs a ChunkRef into 12 bytes, with the address first and the chunk number after it, and
 * rebuilds a new ChunkRef from those bytes.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.storage.ChunkRef;

public class RowIdCodec implements ValueCodec {

  public byte[] encode(Object o) throws DatabaseException {
    if (o == null)
      return null;
    ChunkRef cr = (ChunkRef) o;
    byte[] completeBuffer = new byte[12];
    byte[] longBuffer = ByteCodec.longToBytes(cr.getAddress());

    byte[] intBuffer = ByteCodec.intToBytes(cr.getChunkNumber());

    System.arraycopy(longBuffer, 0, completeBuffer, 0, longBuffer.length);

    // The chunk number goes right after the address bytes. Decode reads the address at offset 0
    // and the chunk number at offset 8, so the address must take exactly eight bytes.
    System.arraycopy(intBuffer, 0, completeBuffer, longBuffer.length,
                     intBuffer.length);
    return completeBuffer;
  }


  public Object decode(byte[] b)throws DatabaseException {
    if (b == null)
      return null;
    long address = ByteCodec.getLong(b, 0);
    int chunkNumber = ByteCodec.getInt(b, 8);
    return new ChunkRef(address, chunkNumber);
  }


}
