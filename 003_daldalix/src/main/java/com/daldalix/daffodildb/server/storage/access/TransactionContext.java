package com.daldalix.daffodildb.server.storage.access;

import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.common.exception.DatabaseException;

/**
 * A unit of work on one data file (also imported as storage.api, core, interfaces, system, table
 * and transaction TransactionContext and as storage.table.Transaction). commit writes the clusters
 * it changed through the power log; release drops them without writing.
 */
public interface TransactionContext {

  void commit() throws DatabaseException;

  void release() throws DatabaseException;

  /** Records a freed cluster so that commit writes it. */
  void addCluster(ClusterId clusterId) throws DatabaseException;
}
