package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.PageAccess;
import com.daldalix.daffodildb.server.cache.PageConstants;
import com.daldalix.daffodildb.server.cache.PageCursor;
import com.daldalix.daffodildb.server.cache.PageKey;
import com.daldalix.daffodildb.server.cache.PageRowStore;

/**
 * The chunks of one node, numbered from 1: the records of its page, read and written through the
 * store's record access (PageAccess, a PageRowStore), which splits a record too long for the space
 * left into chunks, the first marked CONTINUED and each continuation in chunk 1 of a following
 * node. The errors it passes on carry what BlockChain reads from them: DSE2005 (a chunk moved
 * elsewhere) a ChunkRef to where, DSE2006 (a record continued in the next node) from readChunk the
 * bytes read so far. readNext gives LAST as the status of the last chunk of a record.
 */
public class ChunkCursor implements ChunkUpdater {

  static final byte LAST = 3;

  private PageAccess pageAccess;

  private IndexNode node;

  private int position;

  private boolean end;

  public ChunkCursor(DatabaseSession session) throws DatabaseException {
    pageAccess = session.newPageAccess();
  }

  public void setNode(IndexNode node) throws DatabaseException {
    this.node = node;
    if (node != null) {
      pageAccess.setHeader(node);
    }
  }

  public IndexNode node() {
    return node;
  }

  /** The number of chunks in the node, so the number of the last one. */
  public int chunkCount() {
    return node.getSlotCount();
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void markEnd(boolean end) {
    this.end = end;
  }

  /**
   * Writes bytes from offset as a new chunk: {2, 0} when the rest fitted, {1, new offset} when
   * part was written, {0, 0} when nothing was.
   */
  public int[] insertChunk(byte[] bytes, int offset, boolean flag) throws DatabaseException {
    return pageAccess.insert(bytes, offset, flag);
  }

  /** Frees chunk index; DSE2006 (before any change) when the record goes on in the next node. */
  public void deleteChunk(int index) throws DatabaseException {
    try {
      pageAccess.deleteRecord( (short) index, true);
    }
    catch (DatabaseException ex) {
      throw translate(ex);
    }
  }

  /** Frees chunk index, one part of a record spread over nodes. */
  public NodeStep freeChunk(int index) throws DatabaseException {
    NodeStep step = new NodeStep();
    step.hasNext = node.getBytes()[node.getSlotStart( (short) index) + 1] == PageConstants.CONTINUED;
    PageCursor state = pageAccess.freeChunk( (short) index);
    step.done = state.recordCount != 0;
    step.walkBack = state.previousTentative;
    step.node = node;
    return step;
  }

  public void writeChunk(int index, byte[] bytes) throws DatabaseException {
    try {
      pageAccess.update( (short) index, bytes);
    }
    catch (DatabaseException ex) {
      throw translate(ex);
    }
  }

  /** Bytes chunk index takes, its status and flag bytes included. */
  public int countBytes(int index) throws DatabaseException {
    return pageAccess.getSlotOffset( (short) index);
  }

  public int remainingBytes() throws DatabaseException {
    return pageAccess.getFreeSpace();
  }

  /** Whether the record of chunk index goes on in the next node. */
  public boolean hasMore(int index) throws DatabaseException {
    return pageAccess.isOverflow( (short) index);
  }

  /** Writes bytes from start over chunk index as far as the node has room; returns the new start. */
  public int fill(int index, int start, byte[] bytes) throws DatabaseException {
    return ( (PageRowStore) pageAccess).insert( (short) index, start, bytes);
  }

  public byte[] readChunk(int index) throws DatabaseException {
    try {
      return pageAccess.readRecord( (short) index).getBytes();
    }
    catch (DatabaseException ex) {
      throw translate(ex);
    }
  }

  /** {bytes of chunk index, {status}}: CONTINUED, or LAST for the last chunk. */
  public Object[] readNext(int index) throws DatabaseException {
    Object[] chunk = pageAccess.readChunk( (short) index);
    byte[] status = (byte[]) chunk[1];
    if (status[0] != PageConstants.CONTINUED) {
      status[0] = LAST;
    }
    return chunk;
  }

  /** Makes chunk index a link to the node and chunk of the header. */
  public void updateHeader(int index, byte[] header) throws DatabaseException {
    byte[] link = new byte[6];
    System.arraycopy(ByteCodec.encodeIntValue( (int) ByteCodec.getLong(header, 0)), 0, link, 0, 4);
    System.arraycopy(header, 8, link, 4, 2);
    pageAccess.update( (short) index, link);
    node.putByte(node.getSlotStart( (short) index), PageConstants.FORWARDED);
  }

  private static DatabaseException translate(DatabaseException ex) {
    Object[] args = ex.getParameters();
    if (args != null && args.length > 0 && args[0] instanceof PageKey) {
      PageKey key = (PageKey) args[0];
      return new DatabaseException(ex.getErrorCode(), new Object[] {new ChunkRef(key.getPage(), key.getKey())});
    }
    if (args != null && args.length > 0 && args[0] instanceof DataValue) {
      return new DatabaseException(ex.getErrorCode(), new Object[] {( (DataValue) args[0]).getBytes()});
    }
    return ex;
  }
}
