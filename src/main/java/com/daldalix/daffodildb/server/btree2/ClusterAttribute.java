package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.server.storage.api.ClusterStore;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;

/**
 * A value kept in the header of one cluster of a store. count caches it; -1 means it has not
 * been read yet.
 */
public abstract class ClusterAttribute {
  protected int clusterId;
  protected ClusterStore clusterStore;
  protected ClusterFormat format;
  protected int count = -1;
}
