package com.daldalix.daffodildb.server.storage.interfaces;

import com.daldalix.common.exception.DatabaseException;

import java.util.Properties;

/**
 * Creates, opens, drops and empties the stores of tables by name.
 */
public interface StoreManager {

  void createStore(String tableName, Properties properties) throws DatabaseException;

  Object openStore(String tableName) throws DatabaseException;

  void dropStore(String tableName) throws DatabaseException;

  void clearStore(String tableName) throws DatabaseException;
}
