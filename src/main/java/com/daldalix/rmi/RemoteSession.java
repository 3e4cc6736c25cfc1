package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.rmi.api.RemoteDatabaseManager;
import com.daldalix.rmi.api.RemoteMetaDataCatalog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Client-side admin session (DatabaseManager) over a remote one. Each call is one remote call;
 * connections and data dictionaries come back wrapped in their client adapters. A
 * RemoteException becomes a RuntimeException carrying its message, as in RemoteEngineWrapper.
 */
public class RemoteSession implements DatabaseManager {

  RemoteDatabaseManager manager;

  public RemoteSession(RemoteDatabaseManager manager) {
    this.manager = manager;
  }

  public String getName() {
    try {
      return manager.getName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public DatabaseSession openDatabase(String databaseName, Properties properties) throws
      DatabaseException {
    try {
      return new RemoteDatabaseWrapper(manager.openDatabase(databaseName, properties));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList listDatabases() throws DatabaseException {
    try {
      return manager.listDatabases();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList listTables(String databaseName) throws DatabaseException {
    try {
      return manager.listTables(databaseName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void createDatabase(String databaseName, Properties properties) throws
      DatabaseException {
    try {
      manager.createDatabase(databaseName, properties);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void deleteDatabase(String databaseName) throws DatabaseException {
    try {
      manager.deleteDatabase(databaseName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** The database's data dictionary, null as the server gives it for an unknown database. */
  public _DatabaseInformation getInformation(String databaseName) throws DatabaseException {
    try {
      RemoteMetaDataCatalog catalog = manager.getInformation(databaseName);
      return catalog == null ? null : new RemoteInformationWrapper(catalog);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void shutdown() {
    try {
      manager.shutdown();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** The server's admin handle takes its user and password from the server: these throw. */
  public void removeDatabase(String propertyName) {
    throw new UnsupportedOperationException("Method removeDatabase() not Supported on RMI");
  }

  public void renameDatabase(String propertyName) {
    throw new UnsupportedOperationException("Method renameDatabase() not Supported on RMI");
  }
}
