package com.daldalix.daffodildb.server.storage.access;

import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.common.exception.DatabaseException;

/**
 * A unit of work on one data file (TableTransaction). commit writes the clusters it changed
 * through the power log; release drops them without writing.
 */
public interface TransactionContext {

  void commit() throws DatabaseException;

  void release() throws DatabaseException;

  /** Records a cluster taken for writing or freed, so that commit writes it. */
  void addCluster(ClusterId clusterId) throws DatabaseException;
}
