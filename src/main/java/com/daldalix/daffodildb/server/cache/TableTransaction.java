package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A unit of work on one TableStore (the row handle of newRow, newTypedRow and newTemporaryRow).
 * The page cache reports every cluster taken for writing through addCluster; commit hands them to
 * TableStore.commit (power log, then data file) and release drops their changes.
 */
public class TableTransaction implements TransactionContext, Transaction {
  private TableStore store;
  private long rowId;
  private ArrayList columnMetaData;
  private boolean temporary;
  /** ClusterId to WeakReference of its page, as TableStore.commit reads it. */
  private HashMap clusters = new HashMap();

  public TableTransaction(TableStore store, long rowId) {
    this.store = store;
    this.rowId = rowId;
  }

  public TableTransaction(TableStore store, long rowId, ArrayList columnMetaData) {
    this(store, rowId);
    this.columnMetaData = columnMetaData;
  }

  public TableTransaction(TableStore store, long rowId, boolean temporary) {
    this(store, rowId);
    this.temporary = temporary;
  }

  public synchronized void addCluster(ClusterId clusterId) throws DatabaseException {
    ClusterPage page = store.getPageCache().cachedPage(clusterId);
    clusters.put(clusterId, new WeakReference(page));
  }

  public synchronized void commit() throws DatabaseException {
    if (clusters.isEmpty())
      return;
    // the cache may hold another instance now (a page read again as a B-tree node)
    for (Iterator iter = clusters.entrySet().iterator(); iter.hasNext(); ) {
      java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
      ClusterPage page = store.getPageCache().cachedPage((ClusterId) entry.getKey());
      if (page != null)
        entry.setValue(new WeakReference(page));
    }
    store.commit(clusters);
    for (Iterator iter = clusters.keySet().iterator(); iter.hasNext(); )
      store.getPageCache().unpin((ClusterId) iter.next());
    clusters.clear();
  }

  /** Transaction.end: drops what was not committed. */
  public void end() throws DatabaseException {
    release();
  }

  public synchronized void release() throws DatabaseException {
    for (Iterator iter = clusters.keySet().iterator(); iter.hasNext(); )
      store.getPageCache().removePage((ClusterId) iter.next());
    clusters.clear();
  }
}
