/*
 * Starts an RmiServer in a temporary home on a free port, looks up its root in the RMI registry,
 * and drives it through the client-side wrappers: create commands, admin sessions, connections,
 * the data dictionary and XA branches. Each test calls start first, which records the server and
 * port in fields that the After method reads to stop it. A restart test calls start again with the
 * same home. Failures are checked by DatabaseException code or XAException error code. One test
 * runs the server's main class in a child JVM against a port held open here.
 */
package com.daldalix.daffodildb.server;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TableInformation;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.daffodildb.utility.command.CommandStatement;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.RemoteDatabaseCreateCommand;
import com.daldalix.rmi.RemoteDatabaseWrapper;
import com.daldalix.rmi.RemoteEngineWrapper;
import com.daldalix.rmi.interfaces.RemoteSessionService;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Over RMI: a client reaches the server's root, admin session, connection and dictionary. */
public class RmiServerTest {
  /**
   * A fresh folder per test, so database homes never carry state from one test into another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by each start and read by stop; a restart replaces it, so only the latest server is
   * stopped after the test.
   */
  RmiServer server;
  int port;

  /**
   * Binds a ServerSocket to port 0 to learn a free port, closes it so the server can bind that
   * port, then starts the server there. It wraps the remote root found under RmiServer.NAME in the
   * client wrapper the tests use.
   */
  RemoteEngineWrapper start(String home) throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    server = RmiServer.start(home, port);
    return new RemoteEngineWrapper((RemoteSessionService)
        LocateRegistry.getRegistry("localhost", port).lookup(RmiServer.NAME));
  }

  /**
   * Runs after every test; server stays null if the test failed before start.
   */
  @After
  public void stop() throws Exception {
    if (server != null)
      server.stop();
  }

  /**
   * The user and password keys every login in these tests passes to the server.
   */
  static Properties login(String user, String password) {
    Properties p = new Properties();
    p.setProperty(DatabaseDriver.USER, user);
    p.setProperty(DatabaseDriver.PASSWORD, password);
    return p;
  }

  /** A database and its owner made through the client's create command. */
  static void create(RemoteEngineWrapper client, String database) throws Exception {
    // Creates the database with owner ann and password secret; without enableCreateIfMissing the
    // same command refuses a missing database, as createCommandSettings shows.
    RemoteDatabaseCreateCommand command =
        (RemoteDatabaseCreateCommand) client.newCreateCommand(database);
    command.setUserName("ann");
    command.setPassword("secret");
    command.enableCreateIfMissing();
    // A successful execute returns the driver's product name, which the tests compare against.
    assertEquals(DatabaseDriver.PRODUCT_NAME, command.execute());
  }

  /**
   * The create command's settings: a missing database is made only when asked, an
   * existing one wants its user's password.
   */
  @Test
  public void createCommandSettings() throws Exception {
    RemoteEngineWrapper client = start(tmp.newFolder().getPath());
    RemoteDatabaseCreateCommand command =
        (RemoteDatabaseCreateCommand) client.newCreateCommand("sales");
    command.setUserName("ann");
    command.setPassword("secret");
    try {
      // No create-if-missing is set yet, so this must fail with DSE316 and leave no database
      // behind.
      command.execute();
      fail("a missing database is not made unless asked");
    } catch (DatabaseException e) {
      assertEquals("DSE316", e.getErrorCode());
    }
    create(client, "sales");
    // The same command object is reused; only its password changes, so the database now exists and
    // the login is what fails.
    command.setPassword("wrong");
    try {
      command.execute();
      fail("a wrong password is refused");
    } catch (DatabaseException e) {
      assertEquals("DSE342", e.getErrorCode());
    }
    command.setPassword("secret");
    assertEquals(DatabaseDriver.PRODUCT_NAME, command.execute());
    // Only "sales" is listed, so the refused first attempt created nothing.
    assertEquals(Arrays.asList("sales"), client.getDatabaseManager(null, "ann").listDatabases());
  }

  /** A client looks up the root and reads the server's version. */
  @Test
  public void clientReadsTheVersion() throws Exception {
    RemoteEngineWrapper client = start(tmp.newFolder().getPath());
    assertEquals(DatabaseDriver.PRODUCT_NAME, client.getDriverName());
    // The version seen remotely equals the one the in-process server reports.
    assertEquals(server.getDatabase().getVersion(), client.getVersion());
  }

  /** Users and databases made by a client are the same after a restart. */
  @Test
  public void databasesOfAClientSurviveARestart() throws Exception {
    // The home is kept in a local so the second start reuses the same files.
    String home = tmp.newFolder().getPath();
    RemoteEngineWrapper client = start(home);
    create(client, "sales");
    assertTrue(client.checkUser("ann", "secret"));
    assertFalse(client.checkUser("ann", "wrong"));
    DatabaseManager admin = client.getDatabaseManager(null, "ann");
    admin.createDatabase("stock", login("ann", "secret"));
    admin.createDatabase("orders", login("ann", "secret"));
    // The list comes back in name order (orders, sales, stock), not in the order the databases
    // were made.
    assertEquals(Arrays.asList("orders", "sales", "stock"), admin.listDatabases());
    admin.deleteDatabase("orders");
    assertEquals(Arrays.asList("sales", "stock"),
                 client.getDatabaseManager(null, "ann").listDatabases());
    // Stopping the first server before the second start; the new start picks a fresh port and
    // looks the root up again.
    server.stop();

    client = start(home);
    assertTrue(client.checkUser("ann", "secret"));
    assertFalse(client.checkUser("ann", "wrong"));
    assertEquals(Arrays.asList("sales", "stock"),
                 client.getDatabaseManager(null, "ann").listDatabases());
    try {
      // An unknown user gets DSE342, the same code as a wrong password.
      client.getDatabaseManager(null, "bob");
      fail("no admin session for an unknown user");
    } catch (DatabaseException e) {
      assertEquals("DSE342", e.getErrorCode());
    }
  }

  /** A connection over RMI: user and names, settings, transactions, a sub-connection, close. */
  @Test
  public void connectionOfAClient() throws Exception {
    RemoteEngineWrapper client = start(tmp.newFolder().getPath());
    create(client, "sales");
    try {
      client.getDatabase("sales", login("ann", "wrong"));
      fail("a wrong password is refused");
    } catch (DatabaseException e) {
      assertEquals("DSE342", e.getErrorCode());
    }
    DatabaseSession session = client.getDatabase("sales", login("ann", "secret"));
    assertEquals("ann", session.getCurrentUser());
    // A new database's user connects with "users" as both catalog and schema; the dictionary
    // test's table item is found under users.users for the same reason.
    assertEquals("users", session.getCatalogName());
    assertEquals("users", session.getSchemaName());
    session.setAutoCommit(false);
    session.setIsolation(DatabaseSession.TRANSACTION_SERIALIZABLE);
    session.commit();
    session.rollback();
    DatabaseSession child = session.openSubSession();
    assertEquals("ann", child.getCurrentUser());
    child.close();
    session.close();
    // Any RuntimeException is accepted here; the test only requires that a closed connection
    // cannot commit.
    try {
      session.commit();
      fail("a closed connection is gone from the server");
    } catch (RuntimeException e) {
    }
  }

  /** A new database's dictionary gives a client its system tables and their columns. */
  @Test
  public void dictionaryThroughTheAdminSession() throws Exception {
    RemoteEngineWrapper client = start(tmp.newFolder().getPath());
    create(client, "sales");
    _DatabaseInformation information =
        client.getDatabaseManager(null, "ann").getInformation("sales");
    // Table names in the dictionary are fully qualified and lower case.
    assertTrue(information.getAllTables().contains("system.information_schema.columns"));
    assertEquals(Arrays.asList("ann"), information.getAllUsers());
    _TableInformation users = information.getTableInformation(CatalogConstants.USERS);
    assertEquals(Arrays.asList("user_name", "user_password"), users.getAllColumns());
    assertEquals(Arrays.asList("user_name", "user_password"),
                 Arrays.asList(users.getColumnInformation().getColumnNames()));
    // RemoteTableInformationImpl gave each name the getter beside it (the type as the name).
    assertEquals("users", users.getName());
    assertEquals("information_schema", users.getSchema());
    assertEquals("SYSTEM TABLE", users.getType());
    assertNull(users.getRemarks());
    assertEquals("system.information_schema.users", users.getQualifiedName());
    // The type TABLES records (it was "TABLE" for every table)
    ((RemoteDatabaseWrapper) client.getDatabase("sales", login("ann", "secret")))
        .prepareStatement("create table item (id int)").execute(null);
    // The new table is read from a fresh admin session's dictionary, so its type comes from what
    // the server stored, "BASE TABLE" beside the system tables' "SYSTEM TABLE".
    assertEquals("BASE TABLE", client.getDatabaseManager(null, "ann").getInformation("sales")
                 .getTableInformation(new QualifiedIdentifier("users", "users", "item")).getType());
  }

  /** A second server on a port in use ends with the error (its exported root kept it up). */
  @Test
  public void serverOnAPortInUseEnds() throws Exception {
    File output = tmp.newFile();
    // The busy socket stays open for the whole try block, so the child JVM finds the port taken
    // for its entire run.
    try (ServerSocket busy = new ServerSocket(0)) {
      // The child gets the same classpath, a new home and the busy port as system properties, and
      // its output is merged into one file read after it ends.
      Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
          System.getProperty("java.class.path"), "-D" + DatabaseDriver.HOME + "=" + tmp.newFolder(),
          "-D" + RmiServer.PORT + "=" + busy.getLocalPort(), RmiServer.class.getName())
          .redirectErrorStream(true).redirectOutput(output).start();
      // waitFor returns false if the child is still running after 30 seconds; destroyForcibly then
      // kills it so no process outlives the test.
      boolean ended = java.waitFor(30, TimeUnit.SECONDS);
      java.destroyForcibly();
      assertTrue("the server ends", ended);
      // A nonzero exit shows the server process ended with an error rather than staying up.
      assertNotEquals(0, java.exitValue());
    }
    assertTrue(new String(Files.readAllBytes(output.toPath())).contains("ExportException"));
  }

  /** A client's own Xid class: the server could not load it (here it cannot be serialized). */
  public static class TestXid implements Xid {
    /**
     * A single byte, returned as both the global transaction id and the branch qualifier, so ids 1
     * and 2 make two distinct branches.
     */
    byte[] id;
    public TestXid(int id) {
      this.id = new byte[] {(byte) id};
    }
    public int getFormatId() {
      return 1;
    }
    public byte[] getGlobalTransactionId() {
      return id;
    }
    public byte[] getBranchQualifier() {
      return id;
    }
  }

  /**
   * XA branches over RMI: start, end, prepare, then commit or rollback,
   * with a client's own Xid class (it went over as it was).
   */
  @Test
  public void xaBranchesOverRmi() throws Exception {
    RemoteEngineWrapper client = start(tmp.newFolder().getPath());
    create(client, "sales");
    XAResourceManager xa = client.getXAResourceManager();
    assertTrue(xa.supportsTransactions());
    Properties branchLogin = login("ann", "secret");
    // Each branch opens its own session on "sales", so the login properties name the database as
    // well as the user.
    branchLogin.setProperty(DatabaseDriver.DATABASE, "sales");
    Xid one = new TestXid(1), two = new TestXid(2);
    assertEquals("ann", xa.startTransaction(one, XAResource.TMNOFLAGS, branchLogin).getCurrentUser());
    xa.startTransaction(two, XAResource.TMNOFLAGS, branchLogin);
    try {
      // Branch one is still active (not ended), so prepare is refused with XAER_PROTO.
      xa.prepareTransaction(one);
      fail("an active branch is not prepared");
    } catch (XAException e) {
      assertEquals(XAException.XAER_PROTO, e.errorCode);
    }
    xa.endTransaction(one, XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, xa.prepareTransaction(one));
    // Asked directly on the server, exactly one prepared branch is recoverable: one is prepared
    // while two is still active.
    assertEquals(1, server.getDatabase().getXAResourceManager().recoverTransactions(0).length);
    xa.commitTransaction(one);
    xa.rollbackTransaction(two);
    // After commit or rollback, both branches are unknown to the server, so check reports
    // XAER_NOTA for each.
    for (Xid gone : new Xid[] {one, two}) {
      try {
        xa.checkTransaction(gone);
        fail("a committed or rolled back branch is gone");
      } catch (XAException e) {
        assertEquals(XAException.XAER_NOTA, e.errorCode);
      }
    }
  }
}
