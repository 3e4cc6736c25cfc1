/*
 * Runs the storage catalog over a real data file: open() builds a DatabaseSession on the file and
 * bootstraps TableDirectory from the session header before initStores. The test creates two user
 * tables, inserts rows each in its own committed transaction, renames one and drops the other,
 * then closes the store and reopens the same folder to check that the renamed table kept its rows
 * and columns and that the old names stay gone. The store and session fields always hold the most
 * recent open, so the helpers and close() act on that one.
 */
package com.daldalix.daffodildb.server.datasystem.storage;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.database.general.QualifiedIdentifier;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The storage catalog (TableDirectory) over the page manager of a data file. */
public class TableDirectoryTest {
  /**
   * Each test gets a fresh folder, so every first open creates a new database file.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier ORDERS = new QualifiedIdentifier("db", "users", "orders");
  static final QualifiedIdentifier SALES = new QualifiedIdentifier("db", "users", "sales");

  TableStore store;
  DatabaseSession session;

  /** Opens the database of dir the way its session bootstraps it. */
  TableDirectory open(File dir) throws Exception {
    // The first open of a folder formats db.ddb with 4096-byte pages, and later opens reuse the
    // file.
    store = BlockChainTest.open(dir);
    session = new DatabaseSession(store);
    IndexNode header = session.getHeader();
    TableDirectory directory = new TableDirectory(session);
    // The system tables are bootstrapped from the header before initStores runs, and isCreated
    // tells initStores whether the file has just been created.
    directory.bootstrapSystemTables(header, null);
    directory.initStores(session.isCreated());
    return directory;
  }

  static ArrayRowSet columns() {
    // Both user tables get these same two columns, id and item.
    ArrayRowSet columns = new ArrayRowSet();
    columns.setColumnDetails(new Object[][] {{"id", new Long(6), new Integer(8), new Long(0)},
                                             {"item", new Long(16), new Integer(20), new Long(1)}});
    return columns;
  }

  void insert(TableDirectory directory, QualifiedIdentifier table, long id, String item) throws Exception {
    Transaction tx = session.beginTransaction();
    DataRowAccess rows = ((DataSource) directory.openTable(table)).getCursor();
    ((ValueWriter) rows).insertValue(tx, new byte[][] {ByteCodec.longToBytes(id), item.getBytes()});
    tx.commit();
  }

  static List<String> rows(TableDirectory directory, QualifiedIdentifier table) throws Exception {
    List<String> list = new ArrayList<String>();
    DataRowAccess rows = ((DataSource) directory.openTable(table)).getCursor();
    // first() returns false for an empty table, so the list stays empty and next() is never
    // called.
    if (rows.first()) {
      do {
        byte[][] row = rows.getAllEncodedRows();
        // Each row is read back as "id item", e.g. "1 pen", with id decoded from offset 0.
        list.add(ByteCodec.getLong(row[0], 0) + " " + new String(row[1]));
      } while (rows.next());
    }
    return list;
  }

  static void assertMissing(TableDirectory directory, QualifiedIdentifier table) throws Exception {
    try {
      // An unknown table makes openTable throw DSE959.
      directory.openTable(table);
      fail(table + " is gone");
    } catch (DatabaseException e) {
      assertEquals("DSE959", e.getErrorCode());
    }
  }

  /**
   * A new database gets its system tables with their SystemTableDefinitions layouts; a user table
   * is created, filled, renamed and dropped, and the catalog survives reopening the file.
   */
  @Test
  public void createRenameDropAndReopen() throws Exception {
    File dir = tmp.newFolder();
    TableDirectory directory = open(dir);
    // A new file already holds the system tables: TABLE_INFO with 5 fields and COLUMN_INFO with 7.
    assertEquals(5, directory.openTable(SystemTableNames.TABLE_INFO).getRecordFormat().getFieldCount());
    assertEquals(7, directory.openTable(SystemTableNames.COLUMN_INFO).getRecordFormat().getFieldCount());

    directory.createTable(ORDERS, columns());
    directory.createTable(SALES, columns());
    insert(directory, ORDERS, 1, "pen");
    insert(directory, ORDERS, 2, "ink");
    insert(directory, SALES, 3, "cap");
    assertEquals(Arrays.asList("id", "item"),
        Arrays.asList(directory.openTable(ORDERS).getRecordFormat().getFieldNames()));
    try {
      // Creating a table under a name already in the catalog fails with DSE1135.
      directory.createTable(ORDERS, columns());
      fail("exists");
    } catch (DatabaseException e) {
      assertEquals("DSE1135", e.getErrorCode());
    }

    QualifiedIdentifier renamed = new QualifiedIdentifier("db", "users", "purchases");
    // The test forgets each table before renaming or dropping it.
    directory.forgetTable(ORDERS);
    directory.renameTable(ORDERS, renamed);
    assertMissing(directory, ORDERS);
    // The rename keeps the rows, in their insertion order.
    assertEquals(Arrays.asList("1 pen", "2 ink"), rows(directory, renamed));
    directory.forgetTable(SALES);
    directory.dropTable(SALES);
    assertMissing(directory, SALES);
    // Closing the store means the next open has to read the catalog back from the file.
    store.close();

    directory = open(dir);
    assertEquals(Arrays.asList("1 pen", "2 ink"), rows(directory, renamed));
    // After reopening, the renamed table still has the field names it was created with.
    assertEquals(Arrays.asList("id", "item"),
        Arrays.asList(directory.openTable(renamed).getRecordFormat().getFieldNames()));
    assertMissing(directory, ORDERS);
    assertMissing(directory, SALES);
    store.close();
  }
}
