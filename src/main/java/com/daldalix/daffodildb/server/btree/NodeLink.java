package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.codec.Column;
import com.daldalix.common.exception.DatabaseException;

/**
 * Handle of one node of a B-tree: the cluster that stores it and the PageOperations that read and
 * change it. The entries it hands out (getNodeAt) carry it as their handlers link, which supplies
 * the key columns and key positions. A node that leaves the tree is marked invalid.
 */
public class NodeLink {
  private final Object clusterId;
  private final PageOperations node;
  private Column[] columns;
  private int[] keyIndexes;
  private TreeNode parentEntry;
  private boolean valid = true;

  public NodeLink(Object clusterId, PageOperations node, Column[] columns, int[] keyIndexes) {
    this.clusterId = clusterId;
    this.node = node;
    this.columns = columns;
    this.keyIndexes = keyIndexes;
  }

  /** The entry at index (0 is the parent record), linked to this node. */
  public TreeNode getNodeAt(int index, Object context) throws DatabaseException {
    TreeNode entry = node.getChild(index);
    entry.setHandlers(this);
    entry.setPosition(index);
    return entry;
  }

  public PageOperations getNode() {
    return node;
  }

  public Object getClusterId() {
    return clusterId;
  }

  public boolean isValid() {
    return valid;
  }

  public void invalidate() {
    valid = false;
  }

  public Column[] getColumns() throws DatabaseException {
    return columns;
  }

  public int[] getKeyIndexes() throws DatabaseException {
    return keyIndexes;
  }

  /** Takes the key columns and positions from the link that supplies them. */
  public void linkHandlers(NodeLink handlers) {
    if (handlers != null) {
      columns = handlers.columns;
      keyIndexes = handlers.keyIndexes;
    }
  }

  /** Remembers the entry (of the level above) that points to this node. */
  public void linkNode(TreeNode entry) {
    parentEntry = entry;
  }

  public String toString() {
    return "NodeLink " + clusterId;
  }
}
