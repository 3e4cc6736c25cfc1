package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.common.exception.DatabaseException;

  /**
   * Declares how callers obtain tree nodes as NodeLink objects, give them back, lock, look up a
   * node by key and read the index's columns, with transactional calls taking a
   * TransactionContext.
   */
  public interface PageManager {
    NodeLink getLeafNode(TransactionContext context) throws DatabaseException;

    NodeLink getNode(TransactionContext context) throws DatabaseException;

    void putNode(TransactionContext context, boolean isRootFound, NodeLink node) throws DatabaseException;

    int getNodeCount();

    void setLocked(TransactionContext context, boolean isRootFound) throws DatabaseException;

    NodeLink findNode(TransactionContext context, Object key) throws DatabaseException;

    int[] getColumnIndexes() throws DatabaseException;

    Column[] getColumns() throws DatabaseException;

    /**
     * rootLevel is a node level; in BTreeIndex leaves are level 0, and a new root made by a split
     * is one level above the old one.
     */
    void setDepth(int rootLevel);

    void setListener(IndexTable indexTable);

    
  }
