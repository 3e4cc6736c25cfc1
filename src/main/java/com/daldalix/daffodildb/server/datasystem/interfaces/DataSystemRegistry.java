package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Creates, opens and drops data systems (databases) by name.
 */
public interface DataSystemRegistry {

  void createTable(String name, String location, int pageSize, boolean isEncoded,
                   boolean isEncrypted) throws DatabaseException;

  Catalog getTable(String name) throws DatabaseException;

  void dropTable(String name) throws DatabaseException;
}
