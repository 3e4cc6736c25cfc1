package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's connection to one database (A_1735 on the wire), served by RemoteConnectionImpl over
 * a DatabaseSession: the connection's own calls, and its prepared statements.
 */
public interface RemoteStatement extends Remote {

  String getUserName() throws DatabaseException, RemoteException;

  String getCatalogName() throws DatabaseException, RemoteException;

  String getSchemaName() throws DatabaseException, RemoteException;

  void setAutoCommit(boolean autoCommit) throws DatabaseException, RemoteException;

  /** Levels are DatabaseSession's (0 read uncommitted to 3 serializable). */
  void setIsolationLevel(int level) throws DatabaseException, RemoteException;

  void commit() throws DatabaseException, RemoteException;

  void rollback() throws DatabaseException, RemoteException;

  /** Closes the session; the remote object is withdrawn, so later calls fail. */
  void close() throws DatabaseException, RemoteException;

  /** A new connection of the same user on the same database, whose parent is this one. */
  RemoteStatement getChild() throws DatabaseException, RemoteException;

  /** The connection this one was opened from, null for a top-level connection. */
  RemoteStatement getParent() throws DatabaseException, RemoteException;

  /** SQL text prepared in the connection's session, run with the values of its ?. */
  RemotePreparedStatement prepareStatement(String sql) throws DatabaseException, RemoteException;
}
