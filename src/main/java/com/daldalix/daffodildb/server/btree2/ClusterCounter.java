/*
 * Keeps one integer for a B-tree whose header sits in the root cluster addressed by clusterId, and
 * caches it in the inherited count field. setCount writes through the cluster store inside a
 * transaction. getCount and readStoredCount read the cluster without one, and getCount goes to the
 * header only while count still holds -1.
 */
package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.btree.NodeLink;
import com.daldalix.daffodildb.server.storage.api.ClusterStore;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

public class ClusterCounter extends ClusterAttribute {

  public ClusterCounter(int clusterId , ClusterStore clusterStore) {
    this.clusterId = clusterId;
    this.clusterStore = clusterStore;
    format = this.clusterStore.getClusterFormat();
  }

  /**
   * The stored number is the address of rootLink's cluster. The header int at rootInfoOffset is
   * rewritten only when that address differs from the cached count, so a repeat call with the same
   * root writes nothing.
   */
  public void setCount(TransactionContext transactionContext , NodeLink rootLink , int value) throws DatabaseException {
    ClusterId currRootId = new ClusterId(clusterId, true);
    FixedBtreeCluster currRootCluster = (FixedBtreeCluster) clusterStore.getClusterForWrite(transactionContext ,currRootId);

    int rootId = ((ClusterId) rootLink.getClusterId()).getClusterAddress();
    if (count != rootId) {
      count = rootId;

      currRootCluster.writeBytes(format.rootInfoOffset, ByteCodec.encodeIntValue(rootId));
    }
  }

  /**
   * Reads a long two shorts past rootInfoOffset and narrows it to int; the cached count is neither
   * used nor updated.
   */
  public int readStoredCount() throws DatabaseException {
    ClusterId currRootId = new ClusterId (clusterId ,true) ;
    FixedBtreeCluster currRootCluster = (FixedBtreeCluster)clusterStore.getCluster ( currRootId);
    byte[] header = currRootCluster.getData();
    return (int) ByteCodec.decodeLongAt(header , format.rootInfoOffset + (2 * format.shortSize));
  }

  public void removeCluster(TransactionContext transactionContext) throws DatabaseException {
    clusterStore.deleteCluster ( transactionContext , clusterId );
  }

  public int getCount() throws DatabaseException {
    // -1 marks the count as not yet loaded; after the first read the cached value is returned
    // without touching the cluster.
    if (count == -1) {
      ClusterId currRootId = new ClusterId(clusterId ,true);
      FixedBtreeCluster currRootCluster = (FixedBtreeCluster)clusterStore.getCluster ( currRootId);
      byte[] header = currRootCluster.getData();
      count = ByteCodec.decodeIntAt(header, format.rootInfoOffset);
    }
    return count;
  }
}
