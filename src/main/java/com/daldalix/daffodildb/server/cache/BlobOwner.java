package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.storage.api.ClusterStore;

/**
 * The store whose clusters hold a blob (TableStore): a BlobSource reads, writes and allocates the
 * clusters of its blob through it.
 */
public interface BlobOwner extends ClusterStore {
}
