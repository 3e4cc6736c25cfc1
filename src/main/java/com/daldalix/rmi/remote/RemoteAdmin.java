/*
 * Declares an RMI interface for server administration, handed out by
 * RemoteServer.openAdminSession; every method can fail with RemoteException when the remote call
 * fails.
 */
package com.daldalix.rmi.remote;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Administrative session on the Database Server: connects to, lists, alters,
 * shuts down and drops databases.
 */

public interface RemoteAdmin extends Remote {

  /**
   * Returns RemoteSession, itself a Remote type, so session work also goes over RMI.
   */
  public RemoteSession connect(String catalogName, Properties property)throws
      DatabaseException, RemoteException;

  /**
   * ArrayList results cross RMI by serialization, so their elements must be Serializable.
   */
  public ArrayList listTables(String statement1)
      throws DatabaseException, RemoteException;

  public ArrayList listDatabases()
      throws DatabaseException, RemoteException;

  public void alterDatabase(String database, Properties properties)
      throws DatabaseException, RemoteException;

  public void shutdownDatabase(String databaseName)
      throws RemoteException;

  public void reload()throws RemoteException;

  public void removeUser(String username )throws RemoteException;

  public String getVersion()throws RemoteException;

  public void dropDatabase(String ab)
      throws RemoteException, DatabaseException;

  /**
   * Returns another Remote type, so dictionary queries are further remote calls.
   */
  public RemoteDataDictionary getDataDictionary(String databaseName)throws DatabaseException, RemoteException;
}
