/*
 * Combines a primary and a secondary StoreManager so that each create, drop and clear is applied
 * to both, and opening a table wraps the two opened DataStores in one CompositeStore. Opened
 * composites are kept in a WeakHashMap keyed by table name, so repeated opens of a name return the
 * same wrapper until that entry is discarded. Entries can be discarded once the key is no longer
 * strongly reachable elsewhere. Drop and clear remove the cached entry only after both stores have
 * changed, and flushing reaches the primary store alone.
 */
package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.server.btree2.FlushableStore;
import com.daldalix.daffodildb.server.btree2.ReadOnlyStore;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.interfaces.DbSession;
import com.daldalix.daffodildb.server.storage.interfaces.StoreManager;
import com.daldalix.common.exception.DatabaseException;

import java.util.Properties;
import java.util.WeakHashMap;

public class CompositeStoreManager implements StoreManager {

  /**
   * Table name to the CompositeStore built for it; a present entry marks the table as open.
   */
  private WeakHashMap weakCache;
  private StoreManager secondaryStore;
  private StoreManager primaryStore;

  public CompositeStoreManager(StoreManager primaryStore, StoreManager secondaryStore) {
    this.secondaryStore = secondaryStore;
    this.primaryStore = primaryStore;
    weakCache = new WeakHashMap();
  }

  /**
   * Refuses with DSE314 while a composite for the name is cached; otherwise creates the secondary
   * store before the primary.
   */
  public void createStore(String tableName, Properties properties) throws DatabaseException {
    DataStore ds = (DataStore) weakCache.get(tableName);
    if (ds != null) {
      throw new DatabaseException("DSE314", null);
    }
    secondaryStore.createStore(tableName, properties);
    primaryStore.createStore(tableName, properties);
  }

  public DataStore openStore(String tableName) throws DatabaseException {
    DataStore retObj = (DataStore) weakCache.get(tableName);
    if (retObj != null) {
      return retObj;
    }
    // The secondary store is opened before the primary, and each is cast to DbSession to build the
    // composite.
    DataStore secondaryDataStore = (DataStore) secondaryStore.openStore(tableName);
    DataStore primaryDataStore = null;
    primaryDataStore = (DataStore) primaryStore.openStore(tableName);
    CompositeStore cds = new CompositeStore((DbSession)primaryDataStore, (DbSession)secondaryDataStore);
    weakCache.put(tableName, cds);
    return cds;
  }

  public void dropStore(String tableName) throws DatabaseException {
    primaryStore.dropStore(tableName);
    secondaryStore.dropStore(tableName);
    weakCache.remove(tableName);
  }

  public void clearStore(String tableName) throws DatabaseException {
    primaryStore.clearStore(tableName);
    secondaryStore.clearStore(tableName);
    weakCache.remove(tableName);
  }

  /**
   * Flushes the primary store; a primary store that is not flushable is ignored.
   * @throws DatabaseException
   */
  public void flush() throws DatabaseException {
    try {
      ((FlushableStore) primaryStore).flushChanges();
    }
    catch (ClassCastException ce) {
      if (primaryStore instanceof ReadOnlyStore) {
        return;
      }
    }
  }

  /**
   * The cast throws ClassCastException when the primary manager is not a FlushableStore.
   */
  public FlushableStore getPrimaryStore() {
    return (FlushableStore) primaryStore;
  }

}
