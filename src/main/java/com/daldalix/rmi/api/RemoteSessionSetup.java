package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Sends a database connection's settings to the server in one call, creating the database when
 * it is missing and asked to (RemoteDatabaseCreateCommand).
 */
public interface RemoteSessionSetup extends Remote {

  void registerConnection(String databaseName, String dataDirectory, String userName,
                          String password, boolean readOnly, boolean createIfMissing) throws
      DatabaseException, RemoteException;

  String getServerVersion() throws RemoteException;
}
