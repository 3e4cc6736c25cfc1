package com.daldalix.daffodildb.server;

import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.rmi.a.RemoteDatabaseImpl;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Starts the database server: the server system (session2.Database) over a home folder, its
 * remote root bound in an RMI registry of its own under NAME. A client looks the root up there
 * and wraps it in a com.daldalix.rmi.RemoteEngineWrapper.
 */
public class RmiServer {

  /** The name the remote root is bound under. */
  public static final String NAME = DatabaseDriver.PRODUCT_NAME;
  /** The system property giving the registry's port. */
  public static final String PORT = "rmi.port";
  public static final int DEFAULT_PORT = 1099;

  private Database database;
  private Registry registry;
  private RemoteDatabaseImpl root;

  private RmiServer(Database database, Registry registry, RemoteDatabaseImpl root) {
    this.database = database;
    this.registry = registry;
    this.root = root;
  }

  /** Opens the server system over the home folder and binds its root in a registry on the port. */
  public static RmiServer start(String home, int port) throws RemoteException {
    Database database = new Database(home);
    // The registry first: a port in use fails before the root is exported to keep the VM up.
    Registry registry = LocateRegistry.createRegistry(port);
    RemoteDatabaseImpl root = new RemoteDatabaseImpl(database);
    registry.rebind(NAME, root);
    return new RmiServer(database, registry, root);
  }

  public Database getDatabase() {
    return database;
  }

  /** Withdraws the root and the registry, then closes every open database. */
  public void stop() throws Exception {
    UnicastRemoteObject.unexportObject(root, true);
    try {
      UnicastRemoteObject.unexportObject(registry, true);
    }
    catch (NoSuchObjectException ex) {
    }
    database.shutdown();
  }

  public static void main(String[] args) throws Exception {
    String home = System.getProperty(DatabaseDriver.HOME, System.getProperty("user.dir"));
    int port = Integer.getInteger(PORT, DEFAULT_PORT).intValue();
    start(home, port);
    // The exported root keeps the virtual machine running.
    System.out.println("Database server on " + home + " listens on RMI port " + port + " as "
                       + NAME);
  }
}
