package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.ClusterPage;

/**
 * A node of a chain: the page (ClusterPage) of one cluster, read through DatabaseSession, with the
 * links of the chain in its cluster header, the next node's cluster number at nextClusterOffset
 * and the previous node's at leftSiblingOffset (0 for none). Its chunks are the records of the
 * page; chunkCount and kind (live records, 0 for an empty node) are taken when it is fetched.
 * The page cache keeps a page taken for writing until its transaction ends and lets a read page
 * go by itself, so unlocking or releasing a node leaves it nothing to do.
 */
public class IndexNode extends ClusterPage {

  public PageAddress address;

  public int kind;

  public int chunkCount;

  IndexNode(ClusterPage page) {
    super(page.getClusterId(), page.header, page.format);
    setData(page.getBytes());
    setModified(page.isModified());
    address = new PageAddress(page.getClusterId().getClusterNumber());
  }

  public long getAddress() {
    return address.id;
  }

  /** Links node after this one (null ends the chain here). */
  public void setNext(IndexNode node) {
    putBytes(format.nextClusterOffset, ByteCodec.encodeIntValue(node == null ? 0 : (int) node.address.id));
    if (node != null) {
      node.putBytes(format.leftSiblingOffset, ByteCodec.encodeIntValue((int) address.id));
    }
  }

  public PageAddress nextKey() {
    return link(format.nextClusterOffset);
  }

  public PageAddress prevKey() {
    return link(format.leftSiblingOffset);
  }

  private PageAddress link(int offset) {
    int cluster = ByteCodec.decodeIntAt(getBytes(), offset);
    return cluster == 0 ? null : new PageAddress(cluster);
  }

  public void unlock() {
  }

  public void release() {
  }
}
