package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A client's admin session (A_1747 on the wire), served by RemoteDatabaseManagerImpl over a
 * DatabaseManager: the databases of its user, their tables and their data dictionary.
 */
public interface RemoteDatabaseManager extends Remote {

  /** The name of the admin session's user. */
  String getName() throws RemoteException;

  RemoteStatement openDatabase(String databaseName, Properties properties) throws
      DatabaseException, RemoteException;

  ArrayList listDatabases() throws DatabaseException, RemoteException;

  ArrayList listTables(String databaseName) throws DatabaseException, RemoteException;

  void createDatabase(String databaseName, Properties properties) throws DatabaseException,
      RemoteException;

  void deleteDatabase(String databaseName) throws DatabaseException, RemoteException;

  /** The data dictionary of the database, null for a database the user does not see. */
  RemoteMetaDataCatalog getInformation(String databaseName) throws DatabaseException,
      RemoteException;

  void shutdown() throws RemoteException;
}
