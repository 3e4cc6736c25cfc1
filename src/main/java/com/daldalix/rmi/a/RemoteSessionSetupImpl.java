package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.rmi.api.RemoteSessionSetup;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server side of RemoteDatabaseCreateCommand: a database that is missing is created, owned by
 * the user given (DatabaseDriver.createDatabase makes a new user with the password, and wants the
 * password of a known one); an existing database only wants the user's password. The server keeps
 * every database in its home folder and opens it for writing, so the data directory and the
 * read-only flag are not used.
 */
public class RemoteSessionSetupImpl extends UnicastRemoteObject implements RemoteSessionSetup {

  DatabaseDriver driver;

  public RemoteSessionSetupImpl(DatabaseDriver driver) throws RemoteException {
    this.driver = driver;
  }

  public void registerConnection(String databaseName, String dataDirectory, String userName,
                                 String password, boolean readOnly, boolean createIfMissing) throws
      DatabaseException, RemoteException {
    if (driver.getDatabases(null).contains(databaseName)) {
      if (!driver.checkUser(userName, password))
        throw new DatabaseException("DSE342", new Object[] {userName});
      return;
    }
    if (!createIfMissing)
      throw new DatabaseException("DSE316", new Object[] {databaseName});
    driver.createDatabase(databaseName, userName, password, null, null, null, 0);
  }

  public String getServerVersion() throws RemoteException {
    try {
      return driver.getDriverName();
    }
    catch (DatabaseException ex) {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }
}
