package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.rmi.api.RemoteDatabaseManager;
import com.daldalix.rmi.api.RemoteRowOperations;
import com.daldalix.rmi.api.RemoteSessionSetup;
import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.interfaces.RemoteSessionService;
import com.daldalix.rmi.interfaces.RemoteXAResource;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * The server's remote root (A_1745), the object a client looks up in the RMI registry and wraps
 * in a RemoteEngineWrapper. It hands out connections, admin sessions and the database creator
 * over the server system it is given. A DatabaseException of a call that declares none reaches
 * the client as the cause of a RemoteException.
 */
public class RemoteDatabaseImpl extends UnicastRemoteObject implements RemoteSessionService {

  DatabaseDriver driver;

  public RemoteDatabaseImpl(DatabaseDriver driver) throws RemoteException {
    this.driver = driver;
  }

  public String getServerVersion() throws RemoteException {
    try {
      return driver.getDriverName();
    }
    catch (DatabaseException ex) {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }

  public int getProtocolVersion() throws RemoteException {
    try {
      return driver.getVersion();
    }
    catch (DatabaseException ex) {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }

  public boolean authenticate(String userName, String password) throws RemoteException {
    try {
      return driver.checkUser(userName, password);
    }
    catch (DatabaseException ex) {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }

  /** A connection for the USER and PASSWORD of the properties. */
  public RemoteStatement openSession(String databaseName, Properties properties) throws
      DatabaseException, RemoteException {
    return new RemoteConnectionImpl(driver.getDatabase(databaseName, properties), null);
  }

  /** The admin session of a user (DatabaseDriver.getDatabaseManager). */
  public RemoteDatabaseManager findCatalog(String databaseName, String userName) throws
      DatabaseException, RemoteException {
    return new RemoteDatabaseManagerImpl(driver.getDatabaseManager(databaseName, userName));
  }

  public RemoteSessionSetup getServerStatus() throws RemoteException {
    return new RemoteSessionSetupImpl(driver);
  }

  public RemoteRowOperations getDatabaseInfo() throws DatabaseException, RemoteException {
    throw new UnsupportedOperationException("Method getDatabaseInfo() not yet implemented.");
  }

  public void setAutoCommit(boolean autoCommit) throws RemoteException {
    throw new UnsupportedOperationException("Method setAutoCommit() not yet implemented.");
  }

  /** The server's XA resource (XABranchManager): each branch is a connection of its own. */
  public RemoteXAResource getXAResource() throws RemoteException {
    try {
      return new RemoteXaResourceImpl(driver.getXAResourceManager());
    }
    catch (DatabaseException ex) {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }
}
