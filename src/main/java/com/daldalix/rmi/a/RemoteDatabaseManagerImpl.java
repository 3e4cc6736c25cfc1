/*
 * Exports a DatabaseManager to remote clients. Each method forwards its arguments to the manager
 * and returns the result. The exceptions are that a session opened by openDatabase is wrapped in a
 * new RemoteConnectionImpl, and a database dictionary in a DatabaseInformationServer. Each of
 * those is exported as a remote object of its own.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.rmi.api.RemoteDatabaseManager;
import com.daldalix.rmi.api.RemoteMetaDataCatalog;
import com.daldalix.rmi.api.RemoteStatement;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The server side of a client's admin session: each call goes to the DatabaseManager (the user's
 * DatabaseHandle); sessions and dictionaries are handed out as remote objects of their own.
 */
public class RemoteDatabaseManagerImpl extends UnicastRemoteObject implements
    RemoteDatabaseManager {

  DatabaseManager manager;

  public RemoteDatabaseManagerImpl(DatabaseManager manager) throws RemoteException {
    this.manager = manager;
  }

  public String getName() throws RemoteException {
    return manager.getName();
  }

  public RemoteStatement openDatabase(String databaseName, Properties properties) throws
      DatabaseException, RemoteException {
    // The null parent makes this a top-level connection, so its getParent returns null;
    // sub-sessions come from its getChild.
    return new RemoteConnectionImpl(manager.openDatabase(databaseName, properties), null);
  }

  /**
   * The list goes back to the client by serialization, so every element must be serializable.
   */
  public ArrayList listDatabases() throws DatabaseException, RemoteException {
    return manager.listDatabases();
  }

  public ArrayList listTables(String databaseName) throws DatabaseException, RemoteException {
    return manager.listTables(databaseName);
  }

  public void createDatabase(String databaseName, Properties properties) throws
      DatabaseException, RemoteException {
    manager.createDatabase(databaseName, properties);
  }

  public void deleteDatabase(String databaseName) throws DatabaseException, RemoteException {
    manager.deleteDatabase(databaseName);
  }

  public RemoteMetaDataCatalog getInformation(String databaseName) throws DatabaseException,
      RemoteException {
    _DatabaseInformation information = manager.getInformation(databaseName);
    // With no dictionary for the name, the client receives null rather than a remote object.
    return information == null ? null : new DatabaseInformationServer(information);
  }

  public void shutdown() throws RemoteException {
    manager.shutdown();
  }
}
