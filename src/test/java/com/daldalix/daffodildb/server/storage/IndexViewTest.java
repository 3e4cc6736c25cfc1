/*
 * Tests a merged, key-ordered read over two stored copies of table T (a secondary and a primary),
 * and the lifecycle of a CompositeStoreManager over two FileStoreManagers. setUp gives each test
 * two fresh folders, a file-backed manager on each, a composite over both, and a store "db" with a
 * 4096-byte page size. The static helpers build T with rows (k, tag+k), turn a cursor into the
 * space-separated NAME values it visits, and unwrap a RowCursor into its UnionRecordSet so the
 * seek methods can be called directly. view() joins both tables, so its merged walk reads p1 s2 p3
 * s4 s7 p8.
 */
package com.daldalix.daffodildb.server.storage;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.comparator.BitSignComparator;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.comparator.NegatedSignComparator;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.engine.merge.KeyMergeResolver;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.cursor.RowCursor;
import com.daldalix.database.general.QualifiedIdentifier;
import java.io.File;
import java.sql.Timestamp;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * IndexView over UnionRecordSet of a secondary and a primary stored table, and
 * CompositeStoreManager over two FileStoreManagers.
 */
public class IndexViewTest {
  /**
   * Each test gets new folders, removed after it ends, so no store or table carries over from one
   * test to the next.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * One three-part name serves every view test, so the primary and the secondary each hold a table
   * under the same name.
   */
  static final QualifiedIdentifier T = new QualifiedIdentifier("db", "users", "t");

  /**
   * The folders are kept so later tests can open a separate FileStoreManager on them or count the
   * files left in them.
   */
  File primaryDir, secondaryDir;
  FileStoreManager primary, secondary;
  CompositeStoreManager manager;

  @Before
  public void setUp() throws Exception {
    primary = new FileStoreManager(primaryDir = tmp.newFolder("primary"));
    secondary = new FileStoreManager(secondaryDir = tmp.newFolder("secondary"));
    // The first argument is the primary: the flush test shows that only the first manager's store
    // gets written.
    manager = new CompositeStoreManager(primary, secondary);
    Properties properties = new Properties();
    // The lifecycle test reads this value back as "4096" after clearStore, so the setting outlives
    // a clear.
    properties.setProperty("pagesize", "4096");
    // Runs once per test, so a second createStore("db", ...) in the lifecycle test fails with
    // DSE314.
    manager.createStore("db", properties);
  }

  static DataValue key(int k) {
    // Keys use the same int encoding as the ID column, so a seek key compares directly with stored
    // keys under BitSignComparator.
    return new DataValue(ByteCodec.encodeIntValue(k));
  }

  static QueryCursor rows(StoreSession session) throws DatabaseException {
    // T must be registered in the session's table store first; otherwise locate fails, as the
    // DSE959 checks below show.
    return (QueryCursor) ((TableIndex) session.getTableStore().locate(T)).getCursor();
  }

  /** Table T (ID INTEGER key, NAME VARCHAR) of the store with the rows (k, tag+k). */
  static TableIndexInfo table(StoreSession session, String tag, int... keys) throws DatabaseException {
    TableColumns columns = new TableColumns(new String[] {"ID", "NAME"},
        new int[] {Datatype.INTEGER, Datatype.VARCHAR}, new int[] {4, 0}, new String[] {"ID"});
    // create registers T and returns a header value that the TableIndexInfo constructor needs; the
    // index is on column 0 (ID).
    int header = TableIndexInfo.create(session, T, columns, new int[] {0});
    TableIndexInfo table = new TableIndexInfo(session, T, columns, new int[] {0},
        new BaseComparator[] {new BitSignComparator()}, header);
    // Rows go in within the session's current transaction; repeated keys are allowed, as the
    // delete test passes 1, 1, 1, 2.
    for (int k : keys)
      rows(session).insert(session.getTransaction(), new DataValue[] {key(k), new DataValue((tag + k).getBytes())});
    return table;
  }

  /** The NAME of each row, in cursor order. */
  static String walk(RowIterator cursor) throws DatabaseException {
    StringBuilder b = new StringBuilder();
    // seekFirst returns false on an empty cursor, so an empty table walks to "".
    for (boolean on = cursor.seekFirst(); on; on = cursor.moveNext())
      b.append(b.length() == 0 ? "" : " ").append(new String(((DataValue[]) cursor.getRow())[1].getBytes()));
    return b.toString();
  }

  static String name(UnionRecordSet set) throws DatabaseException {
    return new String(((DataValue[]) set.getRow())[1].getBytes());
  }

  /** Secondary {2,4,7} over primary {1,2,3,8}: a key both hold is read from the secondary. */
  IndexView view() throws DatabaseException {
    CompositeStore store = (CompositeStore) manager.openStore("db");
    StoreSession p = (StoreSession) store.getTableHandle();
    StoreSession s = (StoreSession) secondary.openStore("db");
    // The secondary table is passed first and the primary second; KeyMergeResolver decides which
    // row a shared key shows.
    return new IndexView(T, table(s, "s", 2, 4, 7), table(p, "p", 1, 2, 3, 8), new KeyMergeResolver(), store);
  }

  static UnionRecordSet union(RowIterator cursor) {
    return (UnionRecordSet) ((RowCursor) cursor).getRecordSet();
  }

  @Test
  public void indexViewRangeUpdateDeleteCount() throws Exception {
    IndexView view = view();
    // 7 is the sum of the 3 secondary and 4 primary rows, while the walk below lists six names
    // because key 2 shows once.
    assertEquals(7, view.count());
    assertEquals("p1 s2 p3 s4 s7 p8", walk(view.newCursor()));

    UnionRecordSet range = union(view.getRange(1));
    // No key is 5, so the forward seek lands on the next key, 7, which only the secondary holds.
    assertTrue(range.seekForward(key(5)));
    assertEquals("s7", name(range));
    assertFalse(range.seekForward(key(4))); // only forward
    // From 7, the backward seek to 3 finds the primary's row, and moveNext then moves to 4, which
    // only the secondary holds.
    assertTrue(range.seekBackward(key(3)));
    assertEquals("p3", name(range));
    assertTrue(range.moveNext());
    assertEquals("s4", name(range));

    // the rows of the secondary give their NAME to the primary rows of the same key
    view.updateRows(null, view.getSecondaryIndex().newCursor(), new DataValue("new".getBytes()), true);
    assertEquals("p1 new p3 p8", walk(view.getPrimaryIndex().newCursor()));
    assertEquals("p1 s2 p3 s4 s7 p8", walk(view.newCursor()));

    // the rows of the secondary leave the primary and the secondary
    view.removeRows(null, (RowIterator) ((RowCursor) view.getSecondaryIndex().newCursor()).getRecordSet());
    assertEquals("p1 p3 p8", walk(view.newCursor()));
    assertEquals(3, view.count());
  }

  /** After a delete, moveNext skipped the other rows of the deleted row's key. */
  @Test
  public void deleteWhileWalkingKeepsTheRowsOfTheSameKey() throws Exception {
    // Key 1 is stored three times, so each moveNext after a delete must still reach the next row
    // of that same key; a count of 0 shows all four rows went.
    TableIndexInfo table = table((StoreSession) primary.openStore("db"), "p", 1, 1, 1, 2);
    TableRecordSet set = (TableRecordSet) ((RowCursor) table.newCursor()).getRecordSet();
    for (boolean on = set.seekFirst(); on; on = set.moveNext())
      set.delete();
    assertEquals(0, table.count());
  }

  /** seekNearest(key, false) stood on the smallest key the children landed on, not the largest. */
  @Test
  public void backwardSeekNearestStandsOnTheLargestKeyAtOrBelow() throws Exception {
    UnionRecordSet cursor = union(view().newCursor());
    // Backward, the secondary lands on 4 and the primary on 3; the union must stand on the larger
    // key, 4.
    assertTrue(cursor.seekNearest(key(5), false));
    assertEquals("s4", name(cursor));
  }

  /** A seek compared the current key with the key (null) of a child that had run off its end. */
  @Test
  public void seekPastAChildThatRanOffItsEnd() throws Exception {
    IndexView view = view();
    UnionRecordSet cursor = union(view.newCursor());
    // After landing on 7, a seek to 8 finds nothing in the secondary but 8 in the primary; the
    // seek to 9 then finds nothing in either.
    assertTrue(cursor.seekForward(key(5)) && cursor.seekForward(key(8))); // the secondary ran off after 7
    assertEquals("p8", name(cursor));
    assertFalse(cursor.seekForward(key(9)));
    cursor = union(view.newCursor());
    // The backward seek stands on 2; seeking back to 1 finds nothing in the secondary but 1 in the
    // primary, and 0 finds nothing in either.
    assertTrue(cursor.seekNearest(key(2), false) && cursor.seekBackward(key(1))); // and before 2
    assertEquals("p1", name(cursor));
    assertFalse(cursor.seekBackward(key(0)));
  }

  static boolean hasRows(File folder) throws DatabaseException {
    // A new manager is opened on the folder, so the result reflects only what the folder holds,
    // not the running managers' state.
    return rows((StoreSession) new FileStoreManager(folder).openStore("db")).first();
  }

  @Test
  public void compositeStoreManagerCreateOpenFlushClearDrop() throws Exception {
    try {
      manager.createStore("db", null);
      fail("exists");
    } catch (DatabaseException e) {
      assertEquals("DSE314", e.getErrorCode());
    }
    CompositeStore store = (CompositeStore) manager.openStore("db");
    // openStore returns the same instance while the store stays open.
    assertSame(store, manager.openStore("db"));
    StoreSession p = (StoreSession) store.getTableHandle();
    // T is registered with one ID column in both the primary session and a secondary session
    // opened directly, and key 1 is inserted into each.
    for (StoreSession session : new StoreSession[] {p, (StoreSession) secondary.openStore("db")}) {
      session.getTableStore().register(T, new TableColumns(new String[] {"ID"},
          new int[] {Datatype.INTEGER}, new int[] {4}, new String[] {"ID"}));
      rows(session).insert(session.getTransaction(), new DataValue[] {key(1)});
    }
    manager.flush(); // commits the primary stores only
    assertTrue(hasRows(primaryDir));
    assertFalse(hasRows(secondaryDir));

    // After a clear, a reopen gives a new handle that keeps the page size but no longer knows T,
    // so locate fails with DSE959.
    manager.clearStore("db");
    store = (CompositeStore) manager.openStore("db");
    assertNotSame(p, store.getTableHandle());
    p = (StoreSession) store.getTableHandle();
    assertEquals("4096", p.getTableStore().getSettings().getPageSize());
    try {
      p.getTableStore().locate(T);
      fail("cleared");
    } catch (DatabaseException e) {
      assertEquals("DSE959", e.getErrorCode());
    }

    // Dropping empties both folders, and opening the name afterwards fails with DSE316.
    manager.dropStore("db");
    assertEquals(0, primaryDir.list().length + secondaryDir.list().length);
    try {
      manager.openStore("db");
      fail("dropped");
    } catch (DatabaseException e) {
      assertEquals("DSE316", e.getErrorCode());
    }
  }

  /**
   * Keys of other types than INT, TINYINT, BIGINT and DATE gave DSE1018, and the failed create
   * left the table registered.
   */
  @Test
  public void indexOnKeysOfEachStoredType() throws Exception {
    StoreSession session = (StoreSession) primary.openStore("db");
    // Each case gives a type, a size, a comparator and three values in insert order, where c[4] <
    // c[5] < c[3]; for SMALLINT the index must read -2 7 300.
    Object[][] cases = {
        {Datatype.VARCHAR, 3, new CollationComparator(), "cat", "amy", "bob"},
        {Datatype.SMALLINT, 2, new BitSignComparator(), (short) 300, (short) -2, (short) 7},
        {Datatype.DOUBLE, 8, new NegatedSignComparator(), 2.5, -1.0, 0.5},
        {Datatype.TIMESTAMP, 8, new BitSignComparator(), Timestamp.valueOf("2031-02-28 10:20:30.0"),
         Timestamp.valueOf("1960-01-01 00:00:00.0"), Timestamp.valueOf("2001-01-01 00:00:00.0")},
    };
    for (Object[] c : cases) {
      int type = (Integer) c[0];
      // Each type gets its own table name, so the cases do not share a table.
      QualifiedIdentifier name = new QualifiedIdentifier("db", "users", "k" + type);
      TableColumns columns = new TableColumns(new String[] {"K"}, new int[] {type},
          new int[] {(Integer) c[1]}, new String[] {"K"});
      int header = TableIndexInfo.create(session, name, columns, new int[] {0});
      TableIndexInfo table = new TableIndexInfo(session, name, columns, new int[] {0},
          new BaseComparator[] {(BaseComparator) c[2]}, header);
      QueryCursor rows = (QueryCursor) ((TableIndex) session.getTableStore().locate(name)).getCursor();
      for (int i = 3; i < 6; i++)
        rows.insert(session.getTransaction(), new DataValue[] {(DataValue) columns.convertValue(0, c[i])});
      StringBuilder read = new StringBuilder();
      RowIterator cursor = table.newCursor();
      for (boolean on = cursor.seekFirst(); on; on = cursor.moveNext())
        read.append(((Object[]) columns.toObjects((DataValue[]) cursor.getRow()))[0]).append(' ');
      assertEquals("type " + type, c[4] + " " + c[5] + " " + c[3] + " ", read.toString());
    }
    QualifiedIdentifier blob = new QualifiedIdentifier("db", "users", "b");
    try {
      // An index on a BLOB key fails with DSE1018, and the locate that follows fails with DSE959,
      // so the failed create left no table behind.
      TableIndexInfo.create(session, blob, new TableColumns(new String[] {"B"},
          new int[] {Datatype.BLOB}, new int[] {0}, new String[] {"B"}), new int[] {0});
      fail("no index on a blob");
    } catch (DatabaseException e) {
      assertEquals("DSE1018", e.getErrorCode());
    }
    try {
      session.getTableStore().locate(blob);
      fail("left registered");
    } catch (DatabaseException e) {
      assertEquals("DSE959", e.getErrorCode());
    }
  }
}
