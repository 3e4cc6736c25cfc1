/*
 * Keeps CachedEntry objects keyed by the cursor's name so that repeated lookups reuse one opened
 * store. The cache is created with String.CASE_INSENSITIVE_ORDER, so names differing only in case
 * share an entry. getEntry opens and caches the store on a miss, and removeEntry drops the entry
 * under that name.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.collections.WeakValueCache;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;

public class NamedCache {

  private Catalog repository;
  private WeakValueCache entries;

  public NamedCache(Catalog repository) throws DatabaseException {
    entries = new WeakValueCache(String.CASE_INSENSITIVE_ORDER);
    this.repository = repository;
  }

  /**
   * Synchronized, so two threads missing the same name together cannot both open the store.
   */
  public synchronized CachedEntry getEntry(QualifiedIdentifier cursor) throws
      DatabaseException {
    // Only getName() is used as the key, so cursors with the same name but other qualifiers
    // resolve to the same entry.
    CachedEntry ent = (CachedEntry)entries.get2(cursor.getName());
    if (ent != null)
      return ent;
    DataStoreHandle store = repository.open(cursor);
    ent = new CachedEntry(cursor.getName(), store);
    entries.put(cursor.getName(), ent);
    return ent;
  }

  public void removeEntry(QualifiedIdentifier cursor) throws DatabaseException {
    entries.removeKey(cursor.getName());
  }

}
