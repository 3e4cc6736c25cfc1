/*
 * Declares the server entry point that clients call over Java RMI. Because it extends Remote,
 * every method throws RemoteException, and the three calls that return database information, open
 * a session or find a catalog also throw DatabaseException. Besides sessions, a client can ask for
 * the server and protocol versions, the server status and an XA resource, and can authenticate and
 * set auto-commit.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.rmi.api.RemoteDatabaseManager;
import com.daldalix.rmi.api.RemoteRowOperations;
import com.daldalix.rmi.api.RemoteSessionSetup;
import com.daldalix.rmi.api.RemoteStatement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote server-level service used by clients to create sessions.
 */
public interface RemoteSessionService extends Remote {

  RemoteRowOperations getDatabaseInfo() throws DatabaseException, RemoteException;

  RemoteStatement openSession(String databaseName, Properties connectionProperties) throws
      DatabaseException, RemoteException;

  RemoteDatabaseManager findCatalog(String schemaName, String role) throws
      DatabaseException, RemoteException;

  String getServerVersion() throws RemoteException;

  int getProtocolVersion() throws RemoteException;

  void setAutoCommit(boolean autoCommit) throws RemoteException;

  RemoteSessionSetup getServerStatus() throws RemoteException;

  boolean authenticate(String credentials, String connectionProperties) throws
      RemoteException;

  RemoteXAResource getXAResource() throws RemoteException;
}
