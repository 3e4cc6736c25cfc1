/*
 * Gives a DataSystemRegistry a name-keyed table cache. getTable serves a cached CachedDataTable
 * when one exists; otherwise it asks the delegate, wraps the result and stores the wrapper under
 * the given name. createTable and dropTable keep the cache consistent with the delegate. Entries
 * sit in a WeakHashMap, so an entry can disappear once its key string is no longer strongly
 * referenced elsewhere.
 */
package com.daldalix.daffodildb.server.datasystem.cache;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemRegistry;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;

import java.util.WeakHashMap;

public class CachedDataSystem implements
    DataSystemRegistry
{
  WeakHashMap tableCache;
  DataSystemRegistry delegate;

  public CachedDataSystem(DataSystemRegistry d)
  {
    delegate = d;
    tableCache = new WeakHashMap();
  }

  public void createTable(String tableName, String fileLocation, int pageSize,
                boolean isEncoded, boolean isEncrypted) throws DatabaseException
  {
    // Only the cache is checked here, so a name the delegate knows but that was never fetched
    // through getTable passes and is left to the delegate to reject.
    if ((Catalog) tableCache.get(tableName) != null)
    throw new DatabaseException("DSE314", null);
    delegate.createTable(tableName, fileLocation, pageSize, isEncoded, isEncrypted);
  }

  public Catalog getTable(String tableName) throws
      DatabaseException
  {
    Catalog dataSource = (Catalog) tableCache.get(tableName);
    if (dataSource != null)
      return dataSource;

    dataSource = delegate.getTable(tableName);
    // The delegate's table must also be a DataSystemSchemaEditor, or this cast throws
    // ClassCastException.
    CachedDataTable table = new CachedDataTable( (DataSystemSchemaEditor) dataSource);
    tableCache.put(tableName, table);
    return table;
  }

  public void dropTable(String tabName) throws
      DatabaseException
  {
    delegate.dropTable(tabName);
    // The cache entry is cleared only after the delegate drop returns; if the delegate throws, the
    // cached wrapper stays.
    tableCache.remove(tabName);
  }

}
