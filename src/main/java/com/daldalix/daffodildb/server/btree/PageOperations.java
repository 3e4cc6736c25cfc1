/*
 * Declares the per-node operations that BTreeIndex uses: entries, keys, values and child addresses
 * by slot, the level, sibling links, and copying or trimming entries during a split. In
 * BTreeIndex's use, slot 0 holds the parent record and entries start at slot 1. So getCount
 * includes slot 0, and a count of 1 means the node has no entries.
 */
package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

/**
 * Operations on a single tree node: entries and keys by position, child pointers, sibling and
 * previous links, level, leaf and root flags, and splitting.
 */
public interface PageOperations {
	

  Object getKeyValue(TransactionContext context) throws DatabaseException;

  /**
   * BTreeIndex treats IndexErrors.missingRecordError from this call as a full node: it splits the
   * node and then retries the insert.
   */
  void setChild(int index, TreeNode child, boolean removeLock) throws
      DatabaseException;

  void insertEntry(IndexPosition position, Object key, Object value) throws
      DatabaseException;

  void removeAt(int position) throws DatabaseException;

  TreeNode getChild(int index) throws DatabaseException;

  void setFlag(int index, boolean flag) throws DatabaseException;

  int getCount() throws DatabaseException;

  int getCapacity()throws DatabaseException;

  boolean isLeaf() throws DatabaseException;

  TreeNode splitNode(boolean leaf, TransactionContext context, Object entry, Object value,
                           NodeLink previousNodeLink, NodeLink nextNodeLink) throws DatabaseException;

  /**
   * Unlike the other methods here, reading the level declares no DatabaseException.
   */
  short getLevel();

  void setLevel(short level) throws DatabaseException;

  void setLeaf(boolean value) throws DatabaseException;

  /**
   * BTreeIndex passes another node's getData(), middle and count - 1, then trims that source node
   * with retainEntries(0, middle - 1).
   */
  void copyEntries(Object node, int fromPosition, int noOfEntries) throws DatabaseException;

  void retainEntries(int from, int to) throws DatabaseException;

  Object getData() throws DatabaseException;

  Object getLeftSibling(TransactionContext context) throws DatabaseException;

  Object getRightSibling(TransactionContext context) throws DatabaseException;

  /**
   * removeNode clears a link by passing a NodeLink on cluster address 0 with no node. step treats
   * a null sibling as the end of the level.
   */
  void setLeftSibling(NodeLink nodeLink) throws DatabaseException;

  void setRightSibling(NodeLink nodeLink) throws DatabaseException;

  void setPrevious(NodeLink nodeLink) throws DatabaseException;

  Object getFirstKey() throws DatabaseException;
  
  void setRoot(boolean value) throws DatabaseException;
  
  void setParent(TreeNode parent) throws DatabaseException;
 
  void setChildAt(int position, Object child) throws DatabaseException;
  
  Object getKeyAt(int position) throws DatabaseException;

  Object getChildAt(int position) throws DatabaseException;

  Object getValueAt(int position) throws DatabaseException;
}
