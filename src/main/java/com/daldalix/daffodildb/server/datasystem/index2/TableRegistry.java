package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemRegistry;

import java.util.HashMap;

/**
 * The in-memory data systems, one CachedTable each, by name. Location, page size and encoding do
 * not apply in memory. An existing name is DSE314, a missing one DSE959.
 */
public class TableRegistry implements DataSystemRegistry {

  HashMap dataSystems = new HashMap();

  public synchronized void createTable(String name, String location, int pageSize,
                                       boolean isEncoded, boolean isEncrypted) throws
      DatabaseException {
    if (dataSystems.containsKey(name))
      throw new DatabaseException("DSE314", new Object[] {name});
    dataSystems.put(name, new CachedTable(name));
  }

  public synchronized Catalog getTable(String name) throws DatabaseException {
    Catalog catalog = (Catalog) dataSystems.get(name);
    if (catalog == null)
      throw new DatabaseException("DSE959", new Object[] {name});
    return catalog;
  }

  public synchronized void dropTable(String name) throws DatabaseException {
    getTable(name);
    dataSystems.remove(name);
  }
}
