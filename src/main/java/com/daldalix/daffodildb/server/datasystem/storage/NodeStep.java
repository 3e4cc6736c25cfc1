package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * What ChunkCursor.freeChunk reports after freeing one chunk of a record: whether the record goes
 * on in the next node (hasNext), whether the node still holds live records (done), whether its
 * first record is a continuation (walkBack), and the node itself.
 */
public class NodeStep {

  public boolean hasNext;

  public boolean done;

  public boolean walkBack;

  public IndexNode node;
}
