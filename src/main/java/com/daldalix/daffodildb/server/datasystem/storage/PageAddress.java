package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.daffodildb.server.cache.ClusterId;

/**
 * Address of a node (cluster) of the data file: the ClusterId of the page cache under the name
 * the chain classes use, with the cluster number as the long id. The page size given to the
 * second constructor is that of the old page format; the store keeps its own.
 */
public class PageAddress extends ClusterId {

  public long id;

  public PageAddress(long id) {
    super((int) id, false);
    this.id = id;
  }

  public PageAddress(long id, int pageSize) {
    this(id);
  }
}
