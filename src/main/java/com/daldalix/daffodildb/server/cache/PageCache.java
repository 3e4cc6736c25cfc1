package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages of one data file in memory. There is one ClusterPage instance per cluster while
 * anybody holds it (pages). The readClusters most recently read pages are kept strongly
 * (readList); every page taken for writing stays in cacheList until its transaction commits
 * (TableStore.flushCache and writePowerLog take it out) or releases it. When cacheList holds more
 * than writeClusters pages, the one taken for writing longest ago is written to the paging file and
 * let go; a later fetch takes it back from there, still modified. A limit of 0 (or less) means no
 * limit.
 */
public class PageCache {
  private RandomAccessFile pagingFile;
  private TableStore store;
  private CacheConfig config;
  private ClusterFormat format;

  /** ClusterId to WeakReference of the page. */
  private HashMap pages = new HashMap();
  /** Recently read pages, eldest first. */
  private LinkedHashMap readList = new LinkedHashMap(16, 0.75f, true);
  /** Pages taken for writing and not yet committed, eldest first. */
  Map cacheList = new LinkedHashMap();
  /** ClusterId to Long position in the paging file of a page written out of cacheList. */
  private HashMap swapped = new HashMap();
  private long pagingEnd;

  public PageCache(RandomAccessFile pagingFile, TableStore store, CacheConfig config,
                   ClusterFormat format, String directory) {
    this.pagingFile = pagingFile;
    this.store = store;
    this.config = config;
    this.format = format;
  }

  /** An empty page for a cluster that is new to the file; it is taken for writing in ctx. */
  public synchronized ClusterPage allocatePage(TransactionContext ctx, ClusterId id, boolean temp) throws
      DatabaseException {
    removePage(id);
    ClusterPage page = new ClusterPage(id, config, format);
    put(page);
    return takeForWrite(ctx, page);
  }

  /** The same for cluster 0 while the file is formatted. */
  public ClusterPage createPage(TransactionContext ctx, ClusterId id, boolean temp) throws
      DatabaseException {
    return allocatePage(ctx, id, temp);
  }

  public ClusterPage getPage(ClusterId id) throws DatabaseException {
    return fetchPage(id, id.temporary);
  }

  /** The page of the cluster, read from the paging file or the data file when not in memory. */
  public synchronized ClusterPage fetchPage(ClusterId id, boolean temp) throws DatabaseException {
    ClusterPage page = cached(id);
    if (page == null)
      page = loadCluster(id, temp);
    if (!cacheList.containsKey(id)) {
      readList.put(id, page);
      int limit = config.getReadClusters();
      if (limit > 0 && readList.size() > limit) {
        Iterator eldest = readList.keySet().iterator();
        eldest.next();
        eldest.remove();
      }
    }
    return page;
  }

  public ClusterPage getPageFor(TransactionContext ctx, ClusterId id) throws DatabaseException {
    return loadPage(ctx, id, true);
  }

  /** Reads the cluster, from the paging file when it was written out there, into a new page. */
  public synchronized ClusterPage loadCluster(ClusterId id, boolean temp) throws DatabaseException {
    ClusterPage page = cached(id);
    if (page != null)
      return page;
    page = new ClusterPage(id, config, format);
    Long swapPosition = (Long) swapped.get(id);
    if (swapPosition == null) {
      page.setData(store.readPage(id.getClusterNumber()));
    }
    else {
      byte[] bytes = new byte[config.clusterSize];
      try {
        pagingFile.seek(swapPosition.longValue());
        pagingFile.readFully(bytes);
      }
      catch (IOException ex) {
        throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
      }
      page.setData(bytes);
      page.setModified(true);
    }
    put(page);
    return page;
  }

  /** The page of the cluster taken for writing in ctx. */
  public synchronized ClusterPage loadPage(TransactionContext ctx, ClusterId id, boolean temp) throws
      DatabaseException {
    return takeForWrite(ctx, fetchPage(id, temp));
  }

  /** Forgets the cluster (it was freed, or its changes are dropped). */
  public synchronized void removePage(ClusterId id) {
    pages.remove(id);
    readList.remove(id);
    cacheList.remove(id);
    swapped.remove(id);
  }

  /** Drops the changes of the page: the next fetch reads the cluster from the data file again. */
  public void releasePage(ClusterPage page) {
    removePage(page.getClusterId());
  }

  /** The transaction of the page committed it: it needs no pinning and no paging file copy now. */
  public synchronized void unpin(ClusterId id) {
    cacheList.remove(id);
    swapped.remove(id);
  }

  /** Puts page in place of the page of its cluster (a B-tree node read as a plain page). */
  public synchronized void replacePage(ClusterPage page) {
    ClusterId id = page.getClusterId();
    pages.put(id, new WeakReference(page));
    if (readList.containsKey(id))
      readList.put(id, page);
    if (cacheList.containsKey(id))
      cacheList.put(id, page);
  }

  public synchronized void close() throws IOException {
    if (pagingFile != null)
      pagingFile.close();
    pages.clear();
    readList.clear();
    cacheList.clear();
    swapped.clear();
  }

  /** The page of the cluster if it is in memory, else null. */
  public synchronized ClusterPage cachedPage(ClusterId id) {
    return cached(id);
  }

  private ClusterPage cached(ClusterId id) {
    WeakReference ref = (WeakReference) pages.get(id);
    return ref == null ? null : (ClusterPage) ref.get();
  }

  private void put(ClusterPage page) {
    pages.put(page.getClusterId(), new WeakReference(page));
  }

  private ClusterPage takeForWrite(TransactionContext ctx, ClusterPage page) throws DatabaseException {
    ClusterId id = page.getClusterId();
    readList.remove(id);
    swapped.remove(id);
    // taken last, so that the pages in use stay while the eldest are written out
    boolean added = cacheList.remove(id) == null;
    cacheList.put(id, page);
    int limit = config.getWriteClusters();
    if (added && limit > 0 && cacheList.size() > limit && pagingFile != null)
      swapOut();
    if (ctx != null)
      ctx.addCluster(id);
    return page;
  }

  /** Writes the eldest page of cacheList to the paging file and lets it go. */
  private void swapOut() throws DatabaseException {
    Iterator eldest = cacheList.entrySet().iterator();
    Map.Entry entry = (Map.Entry) eldest.next();
    ClusterPage page = (ClusterPage) entry.getValue();
    try {
      pagingFile.seek(pagingEnd);
      pagingFile.write(page.getBytes());
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }
    swapped.put(entry.getKey(), new Long(pagingEnd));
    pagingEnd += config.clusterSize;
    eldest.remove();
  }
}
