package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.cache.ClusterPage;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

/**
 * Clusters of one data file as the B-tree uses them (TableStore implements it). A B-tree cluster
 * comes back as a FixedBtreeCluster. getClusterForWrite records the cluster in the transaction;
 * newPage allocates a fresh cluster and deleteCluster frees one.
 */
public interface ClusterStore {

  ClusterFormat getClusterFormat();

  ClusterPage getClusterForWrite(TransactionContext context, ClusterId clusterId) throws DatabaseException;

  ClusterPage getCluster(ClusterId clusterId) throws DatabaseException;

  ClusterPage newPage(TransactionContext context) throws DatabaseException;

  void deleteCluster(TransactionContext context, int clusterId) throws DatabaseException;
}
