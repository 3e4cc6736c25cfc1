/*
 * Exercises the server object end to end. Each test builds a server in a new temporary folder,
 * creates databases and users, and logs in with properties from login(). The tests cover the
 * persisted lists of users and databases across a restart, and a session's names, settings,
 * transactions and sub-sessions. They also cover the dictionary of a new database and XA branches
 * driven through the XA resource manager with ids from xid(). Every test shuts the server down at
 * its end.
 */
package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Users, databases, sessions, the data dictionary and XA through the server system. */
public class ServerSystemTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Only user and password are set here; the XA tests add the database under
   * DatabaseDriver.DATABASE, while getDatabase takes its name as an argument.
   */
  static Properties login(String user, String password) {
    Properties p = new Properties();
    p.setProperty(DatabaseDriver.USER, user);
    p.setProperty(DatabaseDriver.PASSWORD, password);
    return p;
  }

  /** Jobs 2 and 3: databases and users are kept in the system database and survive a restart. */
  @Test
  public void usersAndDatabasesSurviveARestart() throws Exception {
    // The same folder is opened again after shutdown, so the second server knows only what the
    // first one wrote there.
    File home = tmp.newFolder();
    Database server = new Database(home.getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    server.createDatabase("stock", "ann", "secret", null, null, null, 0);
    server.createUser("bob", "pw", "sales", null, null, false);
    assertTrue(server.checkUser("ann", "secret"));
    assertFalse(server.checkUser("ann", "wrong"));
    assertEquals(Arrays.asList("sales", "stock"), server.getDatabaseManager(null, "ann").listDatabases());
    // Renames bob to robert: later robert logs in with bob's password "pw", and bob no longer can.
    server.changeUser("robert", "bob");
    // Ann, with her password, hands ownership of sales to robert.
    server.changeDatabaseOwner("ann", "secret", "robert", "sales", null, false);
    assertTrue(server.isOwner("robert", "sales"));
    DatabaseManager admin = server.getDatabaseManager(null, "ann");
    admin.listDatabases();
    admin.deleteDatabase("stock");
    admin.createDatabase("orders", new Properties());
    // orders is listed before sales although it was created later, so the list is not in creation
    // order.
    assertEquals(Arrays.asList("orders", "sales"), admin.listDatabases());
    admin.deleteDatabase("orders");
    server.shutdown();

    server = new Database(home.getPath());
    assertEquals(Arrays.asList("sales"), server.getDatabases(null));
    // Ann is still a user of sales after giving up ownership.
    assertEquals(Arrays.asList("ann", "robert"), server.getUsers("sales"));
    assertTrue(server.checkUser("robert", "pw"));
    assertFalse(server.checkUser("bob", "pw"));
    server.deleteUser("robert");
    try {
      server.getDatabase("sales", login("robert", "pw"));
      fail("a dropped user can no longer log in");
    } catch (DatabaseException e) {
      // A deleted user gets DSE342, the same code as a wrong password.
      assertEquals("DSE342", e.getErrorCode());
    }
    server.shutdown();
  }

  /** A session on a database as its user: names, settings, transactions, sub-session, close. */
  @Test
  public void sessionOfAUser() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    try {
      server.getDatabase("sales", login("ann", "wrong"));
      fail("a wrong password is refused");
    } catch (DatabaseException e) {
      assertEquals("DSE342", e.getErrorCode());
    }
    try {
      server.getDatabase("nosuch", login("ann", "secret"));
      fail("no such database");
    } catch (DatabaseException e) {
      assertEquals("DSE316", e.getErrorCode());
    }
    DatabaseSession session = server.getDatabase("sales", login("ann", "secret"));
    assertEquals("ann", session.getCurrentUser());
    assertEquals("sales", session.getDatabaseName());
    // Catalog and schema both default to "users", the names RowsTest builds its table identifiers
    // with.
    assertEquals("users", session.getCatalogName());
    assertEquals("users", session.getSchemaName());
    assertEquals(DatabaseSession.STATUS_ACTIVE, session.getStatus());
    // Settings made on the client connection show up on the server session behind it.
    DatabaseSession2 server2 = ((SessionConnection) session).getServerSession();
    session.setAutoCommit(false);
    session.setIsolation(DatabaseSession.TRANSACTION_SERIALIZABLE);
    assertFalse(server2.isAutoCommit());
    assertEquals(DatabaseSession.TRANSACTION_SERIALIZABLE, server2.getIsolationLevel());
    session.beginTransaction();
    // beginTransaction alone counts as pending changes, with nothing written.
    assertTrue(session.hasPendingChanges());
    server2.createSavepoint("one");
    try {
      server2.dropSavepoint("two");
      fail("no such savepoint");
    } catch (DatabaseException e) {
      // An unknown savepoint fails with DSE8071; "one" is then dropped normally.
      assertEquals("DSE8071", e.getErrorCode());
    }
    server2.dropSavepoint("one");
    session.commit();
    assertFalse(session.hasPendingChanges());
    session.beginTransaction();
    session.rollback();
    assertFalse(session.hasPendingChanges());
    DatabaseSession sub = session.openSubSession();
    // The sub-session's server session has this connection's server session as its parent and runs
    // as the same user.
    assertSame(server2, ((SessionConnection) sub).getServerSession().getParentSession());
    assertEquals("ann", sub.getCurrentUser());
    session.close();
    assertTrue(session.isClosed());
    assertEquals(DatabaseSession.STATUS_INACTIVE, session.getStatus());
    // Closing the parent connection leaves the sub-session open.
    assertFalse(sub.isClosed());
    server.shutdown();
  }

  /** Fault: a closed connection still opened a sub-session and took setAutoCommit. */
  @Test
  public void closedConnectionRefusesSubSessionAndAutoCommit() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    DatabaseSession session = server.getDatabase("sales", login("ann", "secret"));
    session.close();
    // After close, both calls are refused with DSE2047.
    RowsTest.refused("DSE2047", () -> session.openSubSession());
    RowsTest.refused("DSE2047", () -> session.setAutoCommit(false));
    server.shutdown();
  }

  /** A new database's dictionary lists its system tables and their columns. */
  @Test
  public void dictionaryListsTheSystemTables() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    assertTrue(server.getDataDictionary("sales").getTableNames().contains(CatalogConstants.TABLES));
    ColumnMetadata columns = server.getDataDictionary("sales").getColumnMetadata(CatalogConstants.USERS, true);
    // The dictionary lists five leading columns before the table's own two, while the information
    // schema below lists only those two.
    assertEquals(Arrays.asList("rowId", "transactionId", "invalidTransactionId", "sessionId",
        "invalidSessionId", "user_name", "user_password"), Arrays.asList(columns.getColumnNames()));
    assertEquals(128, columns.getSize(5));
    _DatabaseInformation information = server.getDatabaseManager(null, "ann").getInformation("sales");
    assertTrue(information.getAllTables().contains("system.information_schema.columns"));
    assertEquals(Arrays.asList("ann"), information.getAllUsers());
    assertEquals(Arrays.asList("user_name", "user_password"),
        information.getTableInformation(CatalogConstants.USERS).getAllColumns());
    server.shutdown();
  }

  /**
   * Every id shares format 7 and global id {1, 2} and differs only in its one-byte branch
   * qualifier. Each call makes a new object whose class does not override equals, so the tests
   * expect branches to be matched by these values.
   */
  static Xid xid(final int branch) {
    return new Xid() {
      public int getFormatId() { return 7; }
      public byte[] getGlobalTransactionId() { return new byte[] {1, 2}; }
      public byte[] getBranchQualifier() { return new byte[] {(byte) branch}; }
    };
  }

  /** Two XA branches on one database, one prepared and committed, one rolled back. */
  @Test
  public void xaBranches() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    XAResourceManager xa = server.getXAResourceManager();
    Properties p = login("ann", "secret");
    p.setProperty(DatabaseDriver.DATABASE, "sales");
    DatabaseSession one = xa.startTransaction(xid(1), XAResource.TMNOFLAGS, p);
    DatabaseSession two = xa.startTransaction(xid(2), XAResource.TMNOFLAGS, p);
    // Starting a branch opens a session that already counts as having pending changes.
    assertTrue(one.hasPendingChanges() && two.hasPendingChanges());
    try {
      xa.startTransaction(xid(1), XAResource.TMNOFLAGS, p);
      fail("a branch is started once");
    } catch (XAException e) {
      // Starting xid(1) again while it exists fails with XAER_DUPID.
      assertEquals(XAException.XAER_DUPID, e.errorCode);
    }
    try {
      xa.prepareTransaction(xid(1));
      fail("an active branch is not prepared");
    } catch (XAException e) {
      // A branch must be ended before it is prepared; an active one gets XAER_PROTO.
      assertEquals(XAException.XAER_PROTO, e.errorCode);
    }
    xa.endTransaction(xid(1), XAResource.TMSUCCESS);
    xa.endTransaction(xid(2), XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, xa.prepareTransaction(xid(1)));
    try {
      xa.startTransaction(xid(1), XAResource.TMRESUME, p);
      fail("a prepared branch is not resumed (it became active again, no longer prepared)");
    } catch (XAException e) {
      assertEquals(XAException.XAER_PROTO, e.errorCode);
    }
    // Recovery lists only the prepared xid(1), not the ended but unprepared xid(2).
    assertEquals(1, xa.recoverTransactions(XAResource.TMSTARTRSCAN).length);
    xa.commitTransaction(xid(1));
    xa.rollbackTransaction(xid(2));
    // Commit and rollback close each branch's session and remove the branch, so recovery is empty
    // and a later commit of xid(2) gets XAER_NOTA.
    assertTrue(one.isClosed() && two.isClosed());
    assertEquals(0, xa.recoverTransactions(XAResource.TMSTARTRSCAN).length);
    try {
      xa.commitTransaction(xid(2));
      fail("the branch is gone");
    } catch (XAException e) {
      assertEquals(XAException.XAER_NOTA, e.errorCode);
    }
    server.shutdown();
  }

  /** Fault: a branch ended with TMFAIL became active again when joined, and could be committed. */
  @Test
  public void failedBranchStaysRollbackOnly() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("sales", "ann", "secret", null, null, null, 0);
    XAResourceManager xa = server.getXAResourceManager();
    Properties p = login("ann", "secret");
    p.setProperty(DatabaseDriver.DATABASE, "sales");
    xa.startTransaction(xid(1), XAResource.TMNOFLAGS, p);
    // TMFAIL makes the branch rollback-only: joining or preparing it fails with XA_RBROLLBACK,
    // while rollback still succeeds and leaves nothing to recover.
    xa.endTransaction(xid(1), XAResource.TMFAIL);
    try {
      xa.startTransaction(xid(1), XAResource.TMJOIN, p);
      fail("a rollback-only branch is not joined");
    } catch (XAException e) {
      assertEquals(XAException.XA_RBROLLBACK, e.errorCode);
    }
    try {
      xa.prepareTransaction(xid(1));
      fail("a rollback-only branch is not prepared");
    } catch (XAException e) {
      assertEquals(XAException.XA_RBROLLBACK, e.errorCode);
    }
    xa.rollbackTransaction(xid(1));
    assertEquals(0, xa.recoverTransactions(XAResource.TMSTARTRSCAN).length);
    server.shutdown();
  }
}
