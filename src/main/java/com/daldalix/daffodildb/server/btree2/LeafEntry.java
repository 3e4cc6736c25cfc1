package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.server.btree.TreeNode;
import com.daldalix.daffodildb.server.cache.ClusterId;

/**
 * An entry of a LeafNode. In a non-leaf node (and in slot 0, the parent record) it also carries a
 * cluster address, which getParent returns: the child cluster of the entry, or the parent node.
 */
public class LeafEntry extends TreeNode {
  private ClusterId parentCluster;

  public LeafEntry() {
    super();
  }

  public LeafEntry(Object key, Object value) {
    super(key, value);
  }

  public void setParentCluster(ClusterId parentCluster) {
    this.parentCluster = parentCluster;
  }

  public Object getParent() {
    return parentCluster;
  }

  /** Drops the key, value, links and cluster address when the node lets go of the entry. */
  public void clear() {
    setKey(null);
    setValue(null);
    clearChild();
    handlers = null;
    parentCluster = null;
  }
}
