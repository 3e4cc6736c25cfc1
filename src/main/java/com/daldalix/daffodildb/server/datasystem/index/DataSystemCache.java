/*
 * Pairs two catalog registries, a primary and a secondary, and hands out one TableCache per
 * catalog name that wraps the catalog from both sides. getTable fills a weak map on first request,
 * and creates the catalog in the secondary registry when it cannot be fetched there. createTable
 * and dropTable apply each change to both registries, and dropTable also clears the map entry.
 */
package com.daldalix.daffodildb.server.datasystem.index;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemRegistry;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;

import java.util.WeakHashMap;

public class DataSystemCache implements DataSystemRegistry {
  DataSystemRegistry primaryRegistry;
  DataSystemRegistry secondaryRegistry;
  /**
   * Keyed by catalog name. A WeakHashMap may drop an entry once no strong reference to its key
   * remains, after which getTable builds a fresh TableCache.
   */
  WeakHashMap cache;

  public DataSystemCache(DataSystemRegistry secondary, DataSystemRegistry primary) {
    primaryRegistry = primary;
    secondaryRegistry = secondary;
    cache = new WeakHashMap();
  }

  public void createTable(String catalogName, String schemaName, int majorVersion,
                          boolean isTemp, boolean isSystem) throws DatabaseException {
    Catalog table = (Catalog)cache.get(catalogName);
    // A name already in the map counts as existing and fails with DSE314 before either registry is
    // touched.
    if(table!= null)
      throw new DatabaseException("DSE314",null);
    primaryRegistry.createTable(catalogName,schemaName,majorVersion,isTemp,isSystem);
    secondaryRegistry.createTable(catalogName,schemaName,majorVersion,isTemp,isSystem);
  }

  public Catalog getTable(String catalogName) throws DatabaseException {
    Catalog catalog =
        (Catalog) cache.get(catalogName);
    if (catalog != null) return catalog;
    Catalog primary = primaryRegistry.getTable(catalogName);
    Object recordFormat = null;
    Catalog secondary;
    try {
      secondary = secondaryRegistry.getTable(catalogName);
    }
    catch (DatabaseException ex) {
      // The secondary copy is created with a null schema name, version 0 and both flags false,
      // then fetched again.
      secondaryRegistry.createTable(catalogName, null,0,false,false);
      secondary = secondaryRegistry.getTable(catalogName);
    }
    TableCache tableCache = new TableCache( (DataSystemSchemaEditor) secondary,
                                   (DataSystemSchemaEditor) primary);
    cache.put(catalogName, tableCache);
    return tableCache;
  }

  public void dropTable(String catalogName) throws DatabaseException {
    // Drops in the reverse order of createTable and clears the map last, so a failing drop leaves
    // the cached wrapper in place.
    secondaryRegistry.dropTable(catalogName);
    primaryRegistry.dropTable(catalogName);
    cache.remove(catalogName);
  }

}
