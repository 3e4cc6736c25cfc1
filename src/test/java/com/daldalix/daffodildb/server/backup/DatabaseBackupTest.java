/*
 * Tests the server's database catalog and its backup, restore, copy and move operations, each in
 * fresh temporary folders. The helper sales builds a server holding database "sales" with table T
 * of two rows. insert adds a row in its own committed transaction, and rows reads a table back
 * through its index cursor as plain strings, so assertions compare lists. Several tests build a
 * new Database on the same folder to check what reached disk. restoreDatabase is called first in
 * each backup test to write the named backup that the later restore calls read.
 */
package com.daldalix.daffodildb.server.backup;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.database.general.QualifiedIdentifier;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The database registry, backup, restore, copy and move over databases of a server folder. */
public class DatabaseBackupTest {
  /**
   * Each test gets new folders, removed after the test, so server folders never carry state
   * between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * rows compares a table against T by identity (==), so only this exact object gets the full-row
   * format.
   */
  static final QualifiedIdentifier T = new QualifiedIdentifier("db", "users", "orders");

  /** The rows of a table or of the catalog, each as its values (decoded by the table's columns). */
  static List<String> rows(TableStore store, QualifiedIdentifier table) throws Exception {
    // The same TableIndex supplies both the cursor and the column metadata that decodes its rows.
    TableIndex index = (TableIndex) store.locate(table);
    QueryCursor cursor = (QueryCursor) index.getCursor();
    List<String> rows = new ArrayList<String>();
    // first() returns false on an empty table, so an empty table yields an empty list.
    for (boolean on = cursor.first(); on; on = cursor.next()) {
      // toObjects turns the stored DataValue row into Java values, for example 1 and "pen".
      Object[] values = (Object[]) index.getMetadata().toObjects((DataValue[]) cursor.getRow());
      // A row of T becomes its whole value list, such as "[1, pen]"; a catalog row becomes its
      // first value only, the database name.
      rows.add(table == T ? Arrays.asList(values).toString() : (String) values[0]);
    }
    return rows;
  }

  /**
   * Each call opens, fills and commits its own transaction, so every row is stored on its own.
   */
  static void insert(TableStore store, int id, String item) throws Exception {
    // The table's columns convert the Java values into the DataValue encoding the cursor stores.
    TableColumns columns = (TableColumns) ((TableIndex) store.locate(T)).getMetadata();
    TransactionContext tx = store.newRow();
    ((QueryCursor) ((TableIndex) store.locate(T)).getCursor()).insert(tx,
        (DataValue[]) columns.convertValues(new int[] {0, 1}, new Object[] {new Integer(id), item}));
    // Without the commit, later cursors and a reopened server would not see the row.
    tx.commit();
  }

  /** A server folder holding database "sales" with rows 1 pen and 2 ink. */
  Database sales(File home) throws Exception {
    // The server is rooted at the folder path; its system catalog lives there too.
    Database server = new Database(home.getPath());
    ((DatabaseFileManager) server.getSystemCatalog()).createDatabase("sales", "2 MB", 10, false,
        false, false, "<none>", "PRIMARY", "4096");
    // The catalog has just created "sales", so getDatabase finds it and returns its store.
    TableStore store = (TableStore) server.getDatabase("sales");
    // T gets an INTEGER ID of size 4 and a VARCHAR ITEM of size 0, keyed on ID.
    store.register(T, new TableColumns(new String[] {"ID", "ITEM"},
        new int[] {Datatype.INTEGER, Datatype.VARCHAR}, new int[] {4, 0}, new String[] {"ID"}));
    // Rows go in as 1 then 2, the order SALES expects from the cursor.
    insert(store, 1, "pen");
    insert(store, 2, "ink");
    return server;
  }

  /**
   * The expected rows of T, in the form rows() produces.
   */
  static final List<String> SALES = Arrays.asList("[1, pen]", "[2, ink]");

  /** Names are told apart whole (not as dates), so "sale" is another database than "sales". */
  @Test
  public void createListCloseReopenAndDrop() throws Exception {
    File home = tmp.newFolder();
    Database server = sales(home);
    DatabaseFileManager catalog = (DatabaseFileManager) server.getSystemCatalog();
    // "sale" is a prefix of "sales"; both must be kept as separate entries.
    catalog.createDatabase("sale", "2 MB", 10, false, false, false, "<none>", "PRIMARY", "4096");
    TableStore system = (TableStore) server.getDatabase("systemdatabase");
    // The name index and DATABASE_INFO both list databases in creation order.
    assertEquals(Arrays.asList("sales", "sale"), rows(system, CatalogConstants._SYSDATABASE_NAME_INDEX));
    assertEquals(Arrays.asList("sales", "sale"), rows(system, CatalogConstants.DATABASE_INFO));
    // A second create under an existing name must fail with DSE314.
    try {
      catalog.createDatabase("sales", "2 MB", 10, false, false, false, "<none>", "PRIMARY", "4096");
      fail("listed");
    } catch (com.daldalix.common.exception.DatabaseException e) {
      assertEquals("DSE314", e.getErrorCode());
    }
    // Both the database and the system catalog are closed so the reopened server reads them from
    // disk.
    catalog.closeDatabase("sales");
    catalog.closeDatabase("systemdatabase");
    Database reopened = new Database(home.getPath());
    assertEquals(SALES, rows((TableStore) reopened.getDatabase("sales"), T));
    ((DatabaseFileManager) reopened.getSystemCatalog()).dropDatabase("sale");
    // After the drop only "sales" remains in DATABASE_INFO.
    assertEquals(Arrays.asList("sales"),
        rows((TableStore) reopened.getDatabase("systemdatabase"), CatalogConstants.DATABASE_INFO));
    // The drop also deletes the database's folder.
    assertFalse(new File(home, "sale").exists());
    try {
      // A dropped name is refused with DSE316.
      reopened.getDatabase("sale");
      fail("dropped");
    } catch (com.daldalix.common.exception.DatabaseException e) {
      assertEquals("DSE316", e.getErrorCode());
    }
  }

  @Test
  public void backUpThenRestoreInPlaceAndToAnotherLocation() throws Exception {
    File home = tmp.newFolder(), backups = tmp.newFolder(), other = tmp.newFolder();
    Database server = sales(home);
    DatabaseBackupManager manager = new DatabaseBackupManager(server);
    // Writes a backup of "sales" named "monday" into the backups folder.
    manager.restoreDatabase(backups.getPath(), "sales", "monday", false);
    // Row 3 is added after the backup, so a correct restore must not contain it.
    insert((TableStore) server.getDatabase("sales"), 3, "cap");

    // Restores "monday" over the live "sales"; afterwards only rows 1 and 2 remain.
    manager.restoreFromBackup(backups.getPath(), "monday", "sales", true);
    assertEquals(SALES, rows((TableStore) server.getDatabase("sales"), T));

    // into a folder without a catalog, over a changed database, beside it in the catalog now there
    manager.restoreToLocation(backups.getPath(), other.getPath(), "monday", "copy", false);
    // The copy is changed through a separate server on the other folder before being restored
    // over.
    insert((TableStore) new Database(other.getPath()).getDatabase("copy"), 3, "cap");
    // With the last argument true the existing "copy" is replaced; row 3 must be gone afterwards.
    manager.restoreToLocation(backups.getPath(), other.getPath(), "monday", "copy", true);
    // A second restore under a new name sits beside "copy" in the same catalog.
    manager.restoreToLocation(backups.getPath(), other.getPath(), "monday", "again", false);
    // A fresh server on the other folder reads the catalog the restores wrote there.
    Database restored = new Database(other.getPath());
    assertEquals(SALES, rows((TableStore) restored.getDatabase("copy"), T));
    assertEquals(SALES, rows((TableStore) restored.getDatabase("again"), T));
  }

  @Test
  public void copyAndMoveIntoBackupsAndMoveToAnotherServerFolder() throws Exception {
    File home = tmp.newFolder(), backups = tmp.newFolder(), other = tmp.newFolder();
    Database server = sales(home);
    // The copier works from the server rooted at home.
    DatabaseCopier copier = new DatabaseCopier(server);
    // Copies "sales" into the backups folder as "copied".
    copier.copyDatabase(backups.getPath(), "sales", "copied", false);
    // Moves "sales" into the backups folder as "moved"; the backup catalog then lists both.
    copier.moveDatabase(backups.getPath(), "sales", "moved", false);
    // A catalog manager opened directly on the backups folder reads what the copier wrote.
    DatabaseFileManager backupCatalog = new DatabaseFileManager(backups.getPath());
    // the backup catalog is opened once (it was kept under a lower-cased key and opened again)
    assertSame(backupCatalog.getDatabase("systemdatabase_Bk"), backupCatalog.getDatabase("systemdatabase_Bk"));
    // Both entries in the backup folder hold the original two rows.
    assertEquals(SALES, rows((TableStore) backupCatalog.getDatabase("copied"), T));
    assertEquals(SALES, rows((TableStore) backupCatalog.getDatabase("moved"), T));

    // Moves "sales" from the home folder to the other folder under the name "sales2"; a server on
    // the other folder must then serve it with the same rows.
    new TableMover().moveTable(home.getPath(), other.getPath(), "sales", "sales2", false);
    assertEquals(SALES, rows((TableStore) new Database(other.getPath()).getDatabase("sales2"), T));
  }

  /**
   * Fault: the backup did not carry the database's users (DATABASE_USERS), so restored under a
   * new name or into another folder it had none and its owner was refused (DSE342).
   */
  @Test
  public void restoredUnderANewNameOrElsewhereKeepsItsUsers() throws Exception {
    File home = tmp.newFolder(), backups = tmp.newFolder(), other = tmp.newFolder();
    Database server = new Database(home.getPath());
    // Creates "shop" with owner "ann" and password "secret"; the later logins use these
    // credentials.
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    // readRow runs the SQL statement in a session logged in as ann.
    server.getDatabase("shop", login).readRow("create table item (id int)", 0, 0);
    DatabaseBackupManager manager = new DatabaseBackupManager(server);
    // Writes a backup of "shop" also named "shop".
    manager.restoreDatabase(backups.getPath(), "shop", "shop", false);
    // Restores that backup beside the original as "shop2".
    manager.restoreFromBackup(backups.getPath(), "shop", "shop2", false);
    assertTrue(server.isOwner("ann", "shop2"));
    assertTrue(server.isOwner("ann", "shop"));
    // The empty table item exists in the restored database and ann can query it: zero rows.
    assertEquals(0, server.getDatabase("shop2", login).fetchRows("select * from item").length);
    // The same backup restored into another folder must also accept ann's login.
    manager.restoreToLocation(backups.getPath(), other.getPath(), "shop", "copy", false);
    assertEquals(0, new Database(other.getPath()).getDatabase("copy", login)
        .fetchRows("select * from item").length);
  }

  /**
   * Faults: a server's database restored over itself lost its users (their DATABASE_USERS rows
   * went with the dropped entry), so its owner was refused (DSE342); and the server kept the
   * database it had open before, whose rows were gone.
   */
  @Test
  public void restoredInPlaceForItsUsersAndRows() throws Exception {
    File home = tmp.newFolder(), backups = tmp.newFolder();
    Database server = new Database(home.getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    // The session is held open to add a row after the backup.
    DatabaseSession session = server.getDatabase("shop", login);
    session.readRow("create table item (id int)", 0, 0);
    // Row 1 exists when the backup is taken.
    session.readRow("insert into item values (1)", 0, 0);
    new DatabaseBackupManager(server).restoreDatabase(backups.getPath(), "shop", "monday", false);
    // Row 2 is added after the backup, so the restore must drop it.
    session.readRow("insert into item values (2)", 0, 0);
    // The session is closed before the database is restored over itself.
    session.close();
    new DatabaseBackupManager(server).restoreFromBackup(backups.getPath(), "monday", "shop", true);
    // The restored database lists exactly one user, ann.
    assertEquals(Arrays.asList("ann"), server.getUsers("shop"));
    assertTrue(server.isOwner("ann", "shop"));
    // The first row of item holds 1, the value present in the backup.
    assertEquals(Arrays.asList(1), Arrays.asList((Object[]) server.getDatabase("shop", login)
        .fetchRows("select * from item")[0]));
  }
}
