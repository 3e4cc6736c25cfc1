package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;

/**
 * The store of a table as NamedCache keeps it under the table's name.
 */
public class CachedEntry {
  final String name;
  final DataStoreHandle store;

  public CachedEntry(String name, DataStoreHandle store) {
    this.name = name;
    this.store = store;
  }
}
