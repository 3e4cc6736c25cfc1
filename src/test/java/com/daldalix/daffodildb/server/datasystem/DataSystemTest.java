/*
 * Tests in-memory data systems and tables. One kind is DataSystemCache, which holds two
 * TableRegistry stores and uses TableCache and JoinIndex to merge committed rows with a session
 * copy; the other is CachedDataSystem with CachedDataTable over a single registry. The tests
 * create, open, list, purge and drop tables and check the DSE codes; alter, add, rename and drop
 * indexes; update a cell; and move cursors over index orders while rows are inserted, updated,
 * deleted and committed. Rows follow storeInfo's seven-column layout, with name at position 5 and
 * qty at 6. tx wraps a Runnable as a Transaction so a test can count commits.
 */
package com.daldalix.daffodildb.server.datasystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.cache.CachedDataSystem;
import com.daldalix.daffodildb.server.datasystem.cache.CachedDataTable;
import com.daldalix.daffodildb.server.datasystem.index.DataSystemCache;
import com.daldalix.daffodildb.server.datasystem.index.JoinIndex;
import com.daldalix.daffodildb.server.datasystem.index.TableCache;
import com.daldalix.daffodildb.server.datasystem.index2.CachedTable;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.index2.IndexInformation;
import com.daldalix.daffodildb.server.datasystem.index2.Table;
import com.daldalix.daffodildb.server.datasystem.index2.TableRegistry;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.UpdatableTableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.server.datasystem.storage.RowLayout;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * Data systems, tables, indexes and cursors over the in-memory store (index2.CachedTable), through
 * DataSystemCache/TableCache/JoinIndex and CachedDataSystem/CachedDataTable/ObservedTable.
 */
public class DataSystemTest {

  static final QualifiedIdentifier T = new QualifiedIdentifier("db", "app", "items");

  /**
   * commit runs onCommit, and end does nothing.
   */
  static Transaction tx(Runnable onCommit) {
    return new Transaction() {
      public void commit() { onCommit.run(); }
      public void end() { }
    };
  }

  /**
   * Unlike Runnable, Call lets a lambda throw checked exceptions such as DatabaseException.
   */
  interface Call {
    void run() throws Exception;
  }

  static void expectCode(String code, Call call) throws Exception {
    try {
      call.run();
      fail("expected " + code);
    } catch (DatabaseException e) {
      assertEquals(code, e.getErrorCode());
    }
  }

  /**
   * Builds a one-column index on T. Each entry is {column, ascending, position}, and the position
   * must match storeInfo's layout: 5 for name, 6 for qty.
   */
  static IndexInformation index(String name, String column, boolean asc, int position) {
    return new IndexInformation(T, name, new QualifiedIdentifier("db", "app", name), 0, 0L, 0, 0,
        true, new Object[][] {{column, asc, position}});
  }

  /** Rows carry the bookkeeping columns; the primary index is on rowId, txId and sessionId. */
  static Object storeInfo() throws DatabaseException {
    // The three arrays run in parallel, with one entry for each of the seven columns.
    RowLayout layout = new RowLayout(
        new String[] {"rowId", "txId", "invalidTx", "sessionId", "invalidSession", "name", "qty"},
        new int[] {8, 8, 8, 8, 8, 20, 4}, new int[] {6, 6, 6, 6, 6, 16, 5});
    IndexInformation pk = new IndexInformation(T, "pk", new QualifiedIdentifier("db", "app", "pk"),
        0, 0L, 0, 0, true, new Object[][] {{"rowId", true, 0}, {"txId", true, 1}, {"sessionId", true, 3}});
    // Index names and definitions are in the same order, so getIndex(1) in the tests is byQty,
    // ascending on column 6.
    return new Object[] {layout, new String[] {"pk", "byQty"},
        new ColumnDef[] {pk, index("byQty", "qty", true, 6)}};
  }

  static Object[] row(long id, String name, int qty) {
    // txId is 1 and sessionId is 7, so the key {2L, 1L, 7L} passed to updateCell selects the row
    // with id 2.
    return new Object[] {id, 1L, null, 7L, null, name, qty};
  }

  /** The names of the rows in index order, forwards or backwards (at most 20, so a loop shows). */
  static List<Object> names(Row r, boolean forward) throws DatabaseException {
    List<Object> names = new ArrayList<>();
    // An empty index gives an empty list, because first or last returns false.
    if (forward ? r.first() : r.last())
      do
        names.add(((Object[]) r.fetchValues(new int[] {5}))[0]);
      while (names.size() < 20 && (forward ? r.next() : r.previous()));
    return names;
  }

  static void add(Row r, Object[]... rows) throws DatabaseException {
    for (Object[] row : rows)
      ((RowModifier) r).addRow(row);
  }

  @Test
  public void dataSystemCacheCreatesOpensListsAndDropsTables() throws Exception {
    TableRegistry primary = new TableRegistry(), secondary = new TableRegistry();
    // Secondary comes first and primary second; the checks after purge and drop read each registry
    // separately.
    DataSystemCache systems = new DataSystemCache(secondary, primary);
    systems.createTable("db", null, 0, false, false);
    TableCache tables = (TableCache) systems.getTable("db");
    assertSame(tables, systems.getTable("db"));
    // Creating "db" a second time fails with DSE314.
    expectCode("DSE314", () -> systems.createTable("db", null, 0, false, false));

    QualifiedIdentifier a = new QualifiedIdentifier("db", "app", "a"),
        b = new QualifiedIdentifier("db", "app", "b"), other = new QualifiedIdentifier("db", "x", "a");
    for (QualifiedIdentifier q : new QualifiedIdentifier[] {a, b, other})
      tables.insert(q, storeInfo());
    DataStoreHandle ha = tables.open(a), hb = tables.open(b), ho = tables.open(other);
    assertSame(ha, tables.open(a));
    // the same table name in another schema is another table
    assertEquals(false, ha == ho);
    assertEquals(3, tables.getOpenTables().size());
    // Inserting an existing table a second time fails with DSE1135.
    expectCode("DSE1135", () -> tables.insert(a, storeInfo()));

    // After the purge the primary registry no longer opens a, and after the drop the secondary
    // registry no longer opens b. Only other remains among the open tables.
    tables.purge(a);
    expectCode("DSE959", () -> primary.getTable("db").open(a));
    tables.drop(b);
    expectCode("DSE959", () -> secondary.getTable("db").open(b));
    assertEquals(Arrays.asList(other.getIdentifier()), tables.getOpenTables());

    // After dropTable neither registry knows "db".
    systems.dropTable("db");
    expectCode("DSE959", () -> primary.getTable("db"));
    expectCode("DSE959", () -> secondary.getTable("db"));
  }

  @Test
  public void cachedDataSystemCreatesOpensListsAndDropsTables() throws Exception {
    TableRegistry registry = new TableRegistry();
    CachedDataSystem systems = new CachedDataSystem(registry);
    systems.createTable("db", null, 0, false, false);
    CachedDataTable tables = (CachedDataTable) systems.getTable("db");
    assertSame(tables, systems.getTable("db"));
    QualifiedIdentifier a = new QualifiedIdentifier("db", "app", "a"), b = new QualifiedIdentifier("db", "app", "b");
    tables.insert(a, storeInfo());
    tables.insert(b, storeInfo());
    DataStoreHandle ha = tables.open(a), hb = tables.open(b);
    assertSame(ha, tables.open(a));
    assertEquals(2, tables.getOpenTables().size());
    expectCode("DSE1135", () -> tables.insert(a, storeInfo()));

    tables.purge(a);
    tables.drop(b);
    // With a single registry, both purge and drop leave the table unopenable through tables
    // itself.
    expectCode("DSE959", () -> tables.open(a));
    expectCode("DSE959", () -> tables.open(b));
    systems.dropTable("db");
    expectCode("DSE959", () -> registry.getTable("db"));
  }

  @Test
  public void indexesAreCreatedAlteredRenamedAndDroppedAndACellUpdated() throws Exception {
    TableCache tables = (TableCache) newCache().getTable("db");
    tables.insert(T, storeInfo());
    CachedTable primary = (CachedTable) tables.getPrimaryStore(), secondary = (CachedTable) tables.getSecondaryStore();
    Table committed = (Table) primary.open(T);
    // Quantities 30, 10 and 20 give a, b and c.
    add(committed.getPrimaryIndex(), row(1, "a", 30), row(2, "b", 10), row(3, "c", 20));

    // Altering byQty to descending orders the rows by qty 30, 20, 10, which is a, c, b.
    tables.alterColumn(T, "byQty", index("byQty", "qty", false, 6));
    assertEquals(Arrays.asList("a", "c", "b"), names(committed.getIndex(1), true));
    tables.addColumn(T, "byName", index("byName", "name", true, 5));
    // The session copy counts pk, byQty and byName as 3; after dropColumn it counts 2 again.
    assertEquals(3, ((Table) secondary.open(T)).getIndexCount());
    tables.dropColumn(T, "byName");
    assertEquals(2, ((Table) secondary.open(T)).getIndexCount());
    // Passing a new name renames the index: the committed table now lists pk and byAmount.
    tables.dropIndex(new QualifiedIdentifier("db", "app", "byQty"), "byAmount");
    assertArrayEquals(new String[] {"pk", "byAmount"}, committed.getIndexNames());

    // Key {2, 1, 7} selects b, and column 6 is set to 40. Descending, the order becomes b (40), a
    // (30), c (20).
    tables.updateCell(T, new Object[] {2L, 1L, 7L}, () -> 6, 40);
    assertEquals(Arrays.asList("b", "a", "c"), names(committed.getIndex(1), true));
    // the session copy of the table is dropped after a committed cell changes
    expectCode("DSE959", () -> secondary.open(T));

    // CachedDataTable hands index changes to its store
    CachedDataTable cached = new CachedDataTable(new CachedTable("db"));
    cached.insert(T, storeInfo());
    cached.addColumn(T, "byName", index("byName", "name", true, 5));
    assertEquals(3, ((TableMetadata) cached.open(T)).getIndexCount());
    cached.dropColumn(T, "byName");
    assertEquals(2, ((TableMetadata) cached.open(T)).getIndexCount());
  }

  /** Fault: after a cell update, open handed back the handle over the purged session copy. */
  @Test
  public void openAfterACellUpdateGivesAFreshSessionCopy() throws Exception {
    TableCache tables = (TableCache) newCache().getTable("db");
    tables.insert(T, storeInfo());
    JoinIndex held = (JoinIndex) tables.open(T);
    // a (10) and b (30) go into the committed rows, and d (20) only into the session side through
    // the held handle.
    add(held.getBeforeImage().getPrimaryIndex(), row(1, "a", 10), row(2, "b", 30));
    add(held.getIndex(1), row(4, "d", 20));
    tables.updateCell(T, new Object[] {2L, 1L, 7L}, () -> 6, 40);
    // After the cell update, b is 40 and d is gone with the old session copy, so the fresh handle
    // shows a then b. A new row e (20) then sorts between them.
    JoinIndex again = (JoinIndex) tables.open(T);
    assertEquals(Arrays.asList("a", "b"), names(again.getIndex(1), true));
    add(again.getIndex(1), row(5, "e", 20));
    assertEquals(Arrays.asList("a", "e", "b"), names(again.getIndex(1), true));
  }

  /** Fault: the merged table counted the indexes of both sides, twice the orders it has. */
  @Test
  public void mergedTableCountsEachIndexOnce() throws Exception {
    TableCache tables = (TableCache) newCache().getTable("db");
    tables.insert(T, storeInfo());
    JoinIndex table = (JoinIndex) tables.open(T);
    // A new table has pk and byQty, so the count is 2, and each index is empty.
    assertEquals(2, table.getIndexCount());
    for (int i = 0; i < table.getIndexCount(); i++)
      assertEquals(false, table.getIndex(i).first());
  }

  static DataSystemCache newCache() throws DatabaseException {
    DataSystemCache systems = new DataSystemCache(new TableRegistry(), new TableRegistry());
    systems.createTable("db", null, 0, false, false);
    return systems;
  }

  @Test
  public void rowsChangeThroughAutoCommittedAndCallerTransactionCursors() throws Exception {
    int[] commits = {0};
    // Each call to getPrimaryStoreInfo hands out a new transaction whose commit raises the shared
    // counter.
    CachedTable store = new CachedTable("db") {
      public Transaction getPrimaryStoreInfo() {
        return tx(() -> commits[0]++);
      }
    };
    CachedDataTable tables = new CachedDataTable(store);
    tables.insert(T, storeInfo());
    UpdatableTableMetadata table = (UpdatableTableMetadata) tables.open(T);
    Row byQty = table.getIndex(1);
    add(byQty, row(1, "a", 30), row(2, "b", 10));
    // the caller's transaction is joined, not committed
    Transaction caller = store.getPrimaryStoreInfo();
    ((ValueWriter) byQty).insertValue(caller, row(3, "c", 20));
    // The two add calls committed once each; the insert under the caller's transaction added
    // nothing, so the count is 2.
    assertEquals(2, commits[0]);
    // Ascending qty gives b (10), c (20), a (30); backwards gives the reverse.
    assertEquals(Arrays.asList("b", "c", "a"), names(byQty, true));
    assertEquals(Arrays.asList("a", "c", "b"), names(byQty, false));

    byQty.first();
    ((RowModifier) byQty).updateRow(new int[] {6}, new Object[] {50});
    assertEquals(Arrays.asList("c", "a", "b"), names(byQty, true));
    byQty.first();
    assertEquals("c", byQty.getStore().getValues(new int[] {5})[0]);
    ((RowModifier) byQty).flush();
    byQty.first();
    ((ValueWriter) byQty).updateValues(caller, new int[] {5}, new Object[] {"A"});
    assertEquals(Arrays.asList("A", "b"), names(byQty, true));
    assertEquals(4, commits[0]);

    // a row cursor deletes the row it stands on, not the one it read last
    Row cursor = ((Table) store.open(T)).getIndex(1);
    // fetchValues reads A, but the cursor has moved to b by the time of flush, so b is removed and
    // only A is left.
    cursor.first();
    cursor.fetchValues(null);
    cursor.next();
    ((RowModifier) cursor).flush();
    assertEquals(Arrays.asList("A"), names(cursor, true));
  }

  @Test
  public void sessionChangesAreMergedOverCommittedRowsInKeyOrder() throws Exception {
    TableCache tables = (TableCache) newCache().getTable("db");
    tables.insert(T, storeInfo());
    JoinIndex table = (JoinIndex) tables.open(T);
    // a, b, c and e are committed with qty 10, 30, 50 and 70; d (20) is added only on the session
    // side.
    add(table.getBeforeImage().getPrimaryIndex(), row(1, "a", 10), row(2, "b", 30), row(3, "c", 50),
        row(5, "e", 70));
    Row merged = table.getIndex(1);
    add(merged, row(4, "d", 20));
    assertEquals(Arrays.asList("a", "d", "b", "c", "e"), names(merged, true));
    // committed rows changed in the session: b to 60, e to 5
    merged.first();
    // Two steps after first land on b, which goes to 60. last is e, which goes to 5, giving e, a,
    // d, c, b.
    merged.next();
    merged.next();
    ((RowModifier) merged).updateRow(new int[] {6}, new Object[] {60});
    merged.last();
    ((RowModifier) merged).updateRow(new int[] {6}, new Object[] {5});
    assertEquals(Arrays.asList("e", "a", "d", "c", "b"), names(merged, true));
    assertEquals(Arrays.asList("b", "c", "d", "a", "e"), names(merged, false));
    // c, beside b among the committed rows, to 65: both their committed copies are skipped
    merged.last();
    // previous from b lands on c, which goes to 65, ahead of b's 60. The committed index still
    // shows a, b, c, e at their old quantities.
    merged.previous();
    ((RowModifier) merged).updateRow(new int[] {6}, new Object[] {65});
    assertEquals(Arrays.asList("e", "a", "d", "b", "c"), names(merged, true));
    assertEquals(Arrays.asList("c", "b", "d", "a", "e"), names(merged, false));
    assertEquals(Arrays.asList("a", "b", "c", "e"), names(table.getBeforeImage().getIndex(1), true));
  }

  @Test
  public void committingMergesSessionRowsAndMovesOpenCursors() throws Exception {
    TableCache tables = (TableCache) newCache().getTable("db");
    tables.insert(T, storeInfo());
    JoinIndex table = (JoinIndex) tables.open(T);
    TableMetadata before = table.getBeforeImage(), after = table.getAfterImage();
    add(before.getPrimaryIndex(), row(1, "a", 10), row(2, "b", 30));

    // a changed committed row is marked invalid by the session (column 4)
    Row merged = table.getIndex(1);
    // The last row is b, and its qty goes to 35 on the session side.
    merged.last();
    ((RowModifier) merged).updateRow(new int[] {6}, new Object[] {35});
    // Column 4 of committed b is set to 7L, as the fetch of the last primary row confirms; the
    // after image's primary index is empty afterwards.
    table.updateIndex(tables.getPrimaryStoreInfo(), after.getPrimaryIndex(), before.getPrimaryIndex(), new int[] {4}, new Object[] {7L});
    Row b = before.getPrimaryIndex();
    b.last();
    assertEquals(7L, ((Object[]) b.fetchValues(null))[4]);
    assertEquals(false, after.getPrimaryIndex().first());

    // an inserted row moves to the committed rows; a cursor on it stays on it
    Row watch = table.getIndex(1);
    add(watch, row(4, "d", 20));
    CachedTable scratch = new CachedTable("scratch");
    scratch.insert(T, storeInfo());
    // The scratch table pairs the after image with an empty table to give a primary index over the
    // session rows, which addIndex then merges into the committed rows.
    Row sessionRows = new JoinIndex(T, after, (TableMetadata) scratch.open(T)).getPrimaryIndex();
    table.addIndex(tables.getPrimaryStoreInfo(), sessionRows);
    // Committed rows now read a (10), d (20), b (30), and the after image is empty again.
    assertEquals(Arrays.asList("a", "d", "b"), names(before.getIndex(1), true));
    assertEquals(false, after.getPrimaryIndex().first());
    // The cursor that inserted d still stands on d after the merge, and next moves it on to b.
    assertEquals("d", ((Object[]) watch.fetchValues(new int[] {5}))[0]);
    watch.next();
    assertEquals("b", ((Object[]) watch.fetchValues(new int[] {5}))[0]);
  }
}
