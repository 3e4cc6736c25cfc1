package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * The records of a chain in order, from its first node along the node links, the way the store's
 * record cursor (cache.TableCursor, under PageStore) walks them.
 */
public class ChunkIterator {

  private BlockChain chain;

  public ChunkIterator(BlockChain chain) {
    this.chain = chain;
  }

  /** The cluster of the first node of the chain. */
  int firstCluster() {
    return (int) chain.last.id;
  }
}
