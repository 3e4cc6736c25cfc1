package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * Row id: the address of a cluster and the number of the chunk in it. RowIdCodec stores it in 12
 * bytes.
 */
public class ChunkRef {

  private long address;
  private int chunkNumber;

  public ChunkRef(long address, int chunkNumber) {
    this.address = address;
    this.chunkNumber = chunkNumber;
  }

  public long getAddress() {
    return address;
  }

  public int getChunkNumber() {
    return chunkNumber;
  }

  public long key() {
    return address;
  }

  public int index() {
    return chunkNumber;
  }

}
