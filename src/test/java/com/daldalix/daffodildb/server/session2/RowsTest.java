package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Issue 12: rows through the session, from a session on a database down to its store. */
public class RowsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier ITEMS = table("items");
  Database server;
  DatabaseSession conn;
  ExecutionSession s;

  static QualifiedIdentifier table(String name) {
    return new QualifiedIdentifier("users", "users", name);
  }

  @Before
  public void open() throws Exception {
    server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    conn = connect();
    s = session(conn);
    CatalogDictionary d = s.getDictionary();
    d.createTable(ITEMS, new String[] {"id", "name", "qty"},
                  new int[] {Datatype.INTEGER, Datatype.VARCHAR, Datatype.INTEGER},
                  new int[] {4, 5, 4}, new String[] {null, "'none'", "7"});
    d.end();
  }

  DatabaseSession connect() throws DatabaseException {
    return server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
  }

  static ExecutionSession session(DatabaseSession c) {
    return (ExecutionSession) ((SessionConnection) c).getServerSession();
  }

  /** The user columns of the rows the session sees, ordered by the first. */
  static List rows(ExecutionSession s, QualifiedIdentifier t) throws DatabaseException {
    RowIterator it = s.getRowIterator(t, null);
    List rows = new ArrayList();
    if (it.nextMatching()) {
      do {
        Object[] r = (Object[]) it.getRow();
        rows.add(Arrays.asList(r).subList(5, r.length));
      } while (it.moveNext());
    }
    rows.sort((a, b) -> String.valueOf(((List) a).get(0)).compareTo(String.valueOf(((List) b).get(0))));
    return rows;
  }

  static RowIterator where(ExecutionSession s, QualifiedIdentifier t, int column, Object value)
      throws DatabaseException {
    return s.getRowIterator(t, r -> value.equals(r[column]));
  }

  static void refused(String code, ThrowingRunnable r) throws Exception {
    try {
      r.run();
      fail("refused with " + code);
    } catch (DatabaseException e) {
      assertEquals(code, e.getErrorCode());
    }
  }

  interface ThrowingRunnable {
    void run() throws Exception;
  }

  /** Job 1: insert with defaults, update and delete; a wrong type or too long a value is refused. */
  @Test
  public void insertUpdateDelete() throws Exception {
    Object[] row = conn.insertRow(ITEMS, new Object[] {2, "bolt", null});
    assertEquals(Arrays.asList(2, "bolt", null), Arrays.asList(row).subList(5, 8));
    assertEquals(row[0], conn.getLastInsertId());
    TableAccessor2 items = s.getTableAccessor(ITEMS);
    items.getByColumns(new int[] {5}, new Object[] {"1"});
    refused("DSE1167", () -> items.getByColumns(new int[] {5}, new Object[] {"two"}));
    refused("DSE1166", () -> items.getByColumns(new int[] {5, 6}, new Object[] {3, "washer"}));
    items.applyRows(where(s, ITEMS, 5, 2), new int[] {7}, new Object[] {9});
    refused("DSE1166", () -> items.applyRows(where(s, ITEMS, 5, 2), new int[] {6}, new Object[] {"spring"}));
    assertEquals(Arrays.asList(Arrays.asList(1, "none", 7), Arrays.asList(2, "bolt", 9)), rows(s, ITEMS));
    assertEquals(1, items.deleteRows(where(s, ITEMS, 5, 1)).get("rows"));
    assertEquals(Arrays.asList(Arrays.asList(2, "bolt", 9)), rows(session(connect()), ITEMS));
  }

  /** Job 2: uncommitted rows are the session's own; commit shows them, rollback drops them. */
  @Test
  public void twoSessions() throws Exception {
    ExecutionSession other = session(connect());
    s.setAutoCommit(false);
    other.setAutoCommit(false);
    conn.insertRow(ITEMS, new Object[] {1, "nut", 1});
    assertEquals(1, rows(s, ITEMS).size());
    assertEquals(0, rows(other, ITEMS).size());
    s.commitTransaction();
    assertEquals(1, rows(other, ITEMS).size());
    conn.insertRow(ITEMS, new Object[] {2, "bolt", 1});
    s.getTableAccessor(ITEMS).deleteRows(where(s, ITEMS, 5, 1));
    assertEquals(Arrays.asList(Arrays.asList(2, "bolt", 1)), rows(s, ITEMS));
    s.rollbackTransaction();
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 1)), rows(s, ITEMS));
    s.getTableAccessor(ITEMS).applyRows(where(s, ITEMS, 5, 1), new int[] {7}, new Object[] {5});
    refused("DSE879", () -> other.getTableAccessor(ITEMS).applyRows(where(other, ITEMS, 5, 1),
        new int[] {7}, new Object[] {6}));
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 1)), rows(other, ITEMS));
    s.commitTransaction();
    other.getTableAccessor(ITEMS).applyRows(where(other, ITEMS, 5, 1), new int[] {7}, new Object[] {6});
    other.commitTransaction();
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 6)), rows(s, ITEMS));
  }

  /** Fault: a dated insert left the primary-index flag set for the secondary index handler. */
  @Test
  public void datedInsertClearsThePrimaryIndexFlag() throws Exception {
    SessionContext context = s.getSessionContext();
    s.getTableOperations(ITEMS).insertVersion2(new int[] {5}, new Object[] {1}, context, true,
                                               new java.sql.Date(0));
    assertFalse(context.isPrimaryIndexUpdate());
    assertEquals(1, rows(s, ITEMS).size());
  }
}
