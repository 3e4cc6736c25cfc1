/*
 * Tests TableStore end to end over a PagedFile in a temporary folder. It covers creating and
 * reopening a database file; inserting, updating and deleting rows, some larger than a page;
 * renaming, dropping and reusing clusters; replaying a commit from the power log after every page
 * write failed; a B-tree index kept in step; pages spilled to a paging file; the SlottedPage
 * format; and the settings file. Each write uses a TransactionContext from newRow and a
 * QueryCursor taken from the table's TableIndex. The static helpers (open, v, big, cursor, rows,
 * insert, T) are also used by SegmentFilesTest.
 */
package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.comparator.BitSignComparator;
import com.daldalix.daffodildb.server.btree.BTreeIndex;
import com.daldalix.daffodildb.server.btree2.ColumnMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.database.general.QualifiedIdentifier;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 1, 2 and 4 of the storage engine through TableStore over a PagedFile. */
public class TableStoreTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * T is the table registered in most tests. U serves as the rename target and as a table never
   * registered in createAndReopen.
   */
  static final QualifiedIdentifier T = new QualifiedIdentifier("db", "users", "t");
  static final QualifiedIdentifier U = new QualifiedIdentifier("db", "users", "u");

  /** Opens (and on first use formats) dir/db.ddb with 4096-byte pages. */
  static TableStore open(File dir, boolean crashOnFlush) throws Exception {
    File file = new File(dir, "db.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    ClusterFormat format = ClusterFormatFactory.getFormat(raf);
    // The page size is set only for an empty file; an existing file keeps the size in its header,
    // which createAndReopen reads back as "4096".
    if (raf.length() == 0)
      format.setPageSize(4096);
    // The crashing variant overrides writeBytesAt to throw on every call, so no page reaches the
    // data file. 1 << 20 is 1048576 bytes.
    PagedFile pf = crashOnFlush ? new PagedFile(raf, 1 << 20, file.getPath(), 10, false, null, 4096) {
      protected void writeBytesAt(long pos, byte[] data) throws DatabaseException {
        throw new DatabaseException("DSE2025", new Object[] {"crash"});
      }
    } : format.openPagedFile(raf, 1 << 20, file.getPath(), 10, false, null, 4096);
    return new TableStore(pf, "db", format, dir.getPath(), false);
  }

  static DataValue v(String s) {
    return new DataValue(s.getBytes());
  }

  /**
   * Cycles through seven characters from c. For example, big(9, 'a') is "abcdefgab". Different
   * starting characters keep rows of equal length distinguishable.
   */
  static String big(int n, char c) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++)
      b.append((char) (c + i % 7));
    return b.toString();
  }

  /**
   * The casts require locate to return a TableIndex and its cursor to be a QueryCursor; otherwise
   * a ClassCastException ends the test.
   */
  static QueryCursor cursor(TableStore store, QualifiedIdentifier t) throws DatabaseException {
    return (QueryCursor) ((TableIndex) store.locate(t)).getCursor();
  }

  /** The rows of a table as "col0|col1|..." strings, null columns as "-". */
  static List<String> rows(TableStore store, QualifiedIdentifier t) throws DatabaseException {
    // For a row {"one", null} the result is "one|-". An empty table gives an empty list, because
    // first returns false.
    List<String> rows = new ArrayList<String>();
    QueryCursor c = cursor(store, t);
    if (c.first()) {
      do {
        StringBuilder b = new StringBuilder();
        for (DataValue d : (DataValue[]) c.getRecord())
          b.append(b.length() == 0 ? "" : "|").append(d.isNull() ? "-" : new String(d.getBytes()));
        rows.add(b.toString());
      } while (c.next());
    }
    return rows;
  }

  /**
   * Each call is its own transaction, committed at once.
   */
  static void insert(TableStore store, QualifiedIdentifier t, DataValue... row) throws DatabaseException {
    TransactionContext tx = store.newRow();
    cursor(store, t).insert(tx, row);
    tx.commit();
  }

  /** A new file is formatted (cluster 0) and reads back with the same header and tables. */
  @Test
  public void createAndReopen() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir, false);
    store.register(T, new RowBuffer(null, null));
    insert(store, T, v("one"), new DataValue(true));
    // The row key's cluster number is kept to check that the reopened store finds the table in the
    // same cluster.
    int first = store.getRowKey(T).getClusterNumber();
    store.close();

    store = open(dir, false);
    assertEquals("4096", store.getSettings().getPageSize());
    // While the reopened store is open, the byte at openFlagOffset reads 1.
    assertEquals(1, store.readBytes(store.getPageLayout().openFlagOffset, 1)[0]);
    assertEquals(first, store.getRowKey(T).getClusterNumber());
    assertEquals(java.util.Arrays.asList("one|-"), rows(store, T));
    try {
      store.locate(U);
      fail("no such table");
    } catch (DatabaseException e) {
      assertEquals("DSE959", e.getErrorCode());
    }
    store.close();
  }

  /**
   * Rows, one larger than a page, inserted, read, updated (growing past its page),
   * deleted; a table renamed and dropped, and its clusters used again.
   */
  @Test
  public void recordsAndClusters() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir, false);
    store.register(T, new RowBuffer(null, null));
    // 10000 characters need more than two 4096-byte pages, so the first row spans several pages.
    String large = big(10000, 'a');
    insert(store, T, v("a"), v(large));
    insert(store, T, v("b"), v("small"));
    insert(store, T, v("c"), v("x"));
    TransactionContext tx = store.newRow();
    QueryCursor c = cursor(store, T);
    assertTrue(c.first());
    assertTrue(c.next());
    c.update(tx, new DataValue[] {v("b"), v(big(5000, 'k'))}); // no longer fits: moves to the end
    // The moved row is now last, so next fails from it. The second row is then c, and deleting it
    // leaves a then b, as the reopen check expects.
    assertFalse(c.next());
    assertTrue(c.first() && c.next());
    assertEquals("c", new String(((DataValue) c.getColumn(0)).getBytes()));
    c.delete(tx);
    tx.commit();
    store.close();

    store = open(dir, false);
    assertEquals(java.util.Arrays.asList("a|" + large, "b|" + big(5000, 'k')), rows(store, T));
    store.rename(T, U);
    int before = (int) store.getFile().readLongAt(0);
    store.drop(U);
    store.register(T, new RowBuffer(null, null));
    assertEquals(new ArrayList<String>(), rows(store, T));
    // the new table and a new page take freed clusters, so the file's counter stays
    tx = store.newRow();
    // The page's cluster is freed and a second newPage follows, so the second page must take the
    // freed cluster rather than raise the counter.
    ClusterPage page = store.newPage(tx);
    store.freeCluster(tx, page.getClusterId().getClusterNumber());
    store.newPage(tx);
    tx.commit();
    assertEquals(before, (int) store.getFile().readLongAt(0));
    store.close();
  }

  /** A commit that stopped before its end marker is replayed from the power log on open. */
  @Test
  public void commitIsReplayedFromThePowerLog() throws Exception {
    File dir = tmp.newFolder();
    TableStore store = open(dir, false);
    store.register(T, new RowBuffer(null, null));
    store.close();
    store = open(dir, true); // every flush of a page to the data file fails
    TransactionContext tx = store.newRow();
    cursor(store, T).insert(tx, new DataValue[] {v("logged"), v(big(6000, 'p'))});
    try {
      tx.commit();
      fail("the flush fails");
    } catch (DatabaseException e) {
      assertEquals("DSE0", e.getErrorCode());
    }
    assertEquals(1, dir.list((d, n) -> n.endsWith("PowerFile.log")).length);
    // Only the raw file is closed, not the store, so nothing clears the log before the next open.
    store.getFile().getFile().close();

    // A normal open replays the logged commit; the row appears, and the log is gone afterwards.
    store = open(dir, false);
    assertEquals(java.util.Arrays.asList("logged|" + big(6000, 'p')), rows(store, T));
    assertEquals(0, dir.list((d, n) -> n.endsWith("PowerFile.log")).length);
    store.close();
  }

  /** A table with a B-tree over its first column is read in key order and kept in step by writes. */
  @Test
  public void tableInKeyOrderThroughItsIndex() throws Exception {
    TableStore store = open(tmp.newFolder(), false);
    store.register(T, new RowBuffer(null, null));
    // An integer column named ID of size 4; initialize does nothing.
    ColumnDefinition id = new ColumnDefinition() {
      public String getColumnName() { return "ID"; }
      public void initialize(ExecutionRequest request) {}
      public int getDataType() { return Datatype.INTEGER; }
      public int getSize() { return 4; }
    };
    // Stores row positions as 8-byte longs through ByteCodec.
    ValueSerializer position = new ValueSerializer() {
      public byte[] serialize(Object value) { return ByteCodec.encodeLongValue(((Long) value).longValue()); }
      public Object deserialize(byte[] bytes) { return ByteCodec.decodeLong(bytes); }
      public int getLength() { return 8; }
    };
    ColumnMetadata metadata = new ColumnMetadata(new ColumnDefinition[] {id}, null);
    TransactionContext tx = store.newRow();
    // create returns the header used to build the index. The index is attached to T with column 0
    // as its key, so the cursor reads rows in key order.
    int header = BTreeIndex.create(tx, store, metadata, position);
    ((TableIndex) store.locate(T)).setIndexTable(
        new BTreeIndex(store, header, metadata, position, new BitSignComparator(), new int[] {0}));
    QueryCursor c = cursor(store, T);
    // Keys 5, 1 and 3 read back as 1, 3, 5. first then next lands on key 3, which becomes key 7
    // with a 3000-character value, giving 1, 5, 7. first is then key 1, which is deleted, leaving
    // r5 and "r7:3000".
    for (int k : new int[] {5, 1, 3})
      c.insert(tx, new DataValue[] {new DataValue(ByteCodec.encodeIntValue(k)), v("r" + k)});
    assertTrue(c.first() && c.next());
    c.update(tx, new DataValue[] {new DataValue(ByteCodec.encodeIntValue(7)), v(big(3000, 'z'))});
    assertTrue(c.first());
    c.delete(tx);
    tx.commit();
    assertEquals(java.util.Arrays.asList("r5", "r7:" + big(3000, 'z').length()), valuesOf(store));
  }

  /**
   * Values longer than 100 characters become "r<key>:<length>", with the key decoded as an int
   * from column 0 at offset 0.
   */
  private static List<String> valuesOf(TableStore store) throws DatabaseException {
    List<String> values = new ArrayList<String>();
    QueryCursor c = cursor(store, T);
    for (boolean on = c.first(); on; on = c.next()) {
      String s = new String(((DataValue) c.getColumn(1)).getBytes());
      values.add(s.length() > 100 ? "r" + ByteCodec.decodeIntAt(((DataValue) c.getColumn(0)).getBytes(), 0) + ":" + s.length() : s);
    }
    return values;
  }

  /** A transaction with more pages than clusters.write keeps the eldest in the paging file. */
  @Test
  public void pagesBeyondTheWriteLimitGoToThePagingFile() throws Exception {
    File dir = tmp.newFolder();
    FileWriter w = new FileWriter(new File(dir, "daffodildb.ini"));
    w.write("clusters.write.db=10\nclusters.read.db=10\n"); // raised to 75
    w.close();
    TableStore store = open(dir, false);
    store.register(T, new RowBuffer(null, null));
    TransactionContext tx = store.newRow();
    QueryCursor c = cursor(store, T);
    List<String> expected = new ArrayList<String>();
    // 100 rows of 3500 bytes each, nearly a page per row, in one uncommitted transaction: far more
    // pages than the limit of 75.
    for (int i = 0; i < 100; i++) {
      String value = big(3500, (char) ('A' + i % 50));
      c.insert(tx, new DataValue[] {v(value)});
      expected.add(value);
    }
    assertEquals(75, (int) store.getCacheSize());
    // A non-empty db.swp shows that pages over the limit were written to the paging file before
    // the commit.
    assertTrue(new File(dir, "db.swp").length() > 0);
    System.gc();
    tx.commit();
    store.close();
    store = open(dir, false);
    assertEquals(expected, rows(store, T));
    store.close();
  }

  /** Format 3.2 (SlottedPage): a row past the space left in a page goes on in a new page. */
  @Test
  public void slottedPageRowsGoOnInANewPage() throws Exception {
    File dir = tmp.newFolder();
    File file = new File(dir, "db.ddb");
    // The format is built directly as 3.2 instead of read from the file, so the new file uses the
    // SlottedPage layout.
    ClusterFormat format = new ClusterFormat(3.2f, 4096);
    PagedFile pf = format.openPagedFile(new RandomAccessFile(file, "rw"), 1 << 20, file.getPath(),
        10, false, null, 4096);
    TableStore store = new TableStore(pf, "db", format, dir.getPath(), false);
    store.register(T, new RowBuffer(null, null));
    List<String> expected = new ArrayList<String>();
    // Two 1500-byte rows take 3000 of a page's 4096 bytes, so the third passes the space left and
    // must continue on a new page.
    for (int i = 0; i < 6; i++) {
      expected.add(big(1500, (char) ('a' + i)));
      insert(store, T, v(expected.get(i)));
    }
    assertEquals(expected, rows(store, T));
    store.close();
  }

  /** The settings file is found in a folder whose name has capitals (it was lower-cased). */
  @Test
  public void settingsFileInAFolderWithCapitals() throws Exception {
    File dir = tmp.newFolder("DataBase");
    FileWriter w = new FileWriter(new File(dir, "daffodildb.ini"));
    w.write("powerfile.db=false\n");
    w.close();
    TableStore store = open(dir, false);
    assertFalse(store.isPowerFileEnabled());
    store.close();
  }
}
