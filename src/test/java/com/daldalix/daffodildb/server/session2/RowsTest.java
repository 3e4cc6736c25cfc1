/*
 * Drives rows through a session on a fresh database. Each test gets a new server in a temporary
 * folder, the owner's connection, its ExecutionSession and an ITEMS table built through the
 * catalog dictionary. Rows are written through the connection, the session's table accessors or
 * prepared SQL. They are read back with rows(), which drops the first five stored columns, so id,
 * name and qty of ITEMS sit at array indexes 5, 6 and 7. Filters from where() pick rows by one of
 * those indexes, and refused() checks the error code of a call that must fail.
 */
package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.constraint.ReferenceViolationException;
import com.daldalix.daffodildb.server.constraints.UniqueConstraintVerifier;
import com.daldalix.daffodildb.server.constraints.UniqueViolationException;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.statement.DataStatement;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Rows through the session, from a session on a database down to its store. */
public class RowsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier ITEMS = table("items");
  Database server;
  DatabaseSession conn;
  ExecutionSession s;

  /**
   * Catalog and schema are both "users", the names a session here reports, so a bare name reaches
   * the same table that SQL text creates, as table("node") does below.
   */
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
    // ITEMS has an int id, a varchar name of size 5 and an int qty. Name defaults to 'none' and
    // qty to 7, and id has no default, so an insert of only id 1 stores (1, "none", 7).
    d.createTable(ITEMS, new String[] {"id", "name", "qty"},
                  new int[] {Datatype.INTEGER, Datatype.VARCHAR, Datatype.INTEGER},
                  new int[] {4, 5, 4}, new String[] {null, "'none'", "7"});
    // Every test ends its dictionary changes with end() before writing rows into the tables they
    // touch.
    d.end();
  }

  DatabaseSession connect() throws DatabaseException {
    // Each call opens a new connection as the owner, which the tests use as a second, independent
    // session.
    return server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
  }

  static ExecutionSession session(DatabaseSession c) {
    // Reaches the server-side session behind the client connection; both casts hold only for the
    // SessionConnection and ExecutionSession classes this server hands out.
    return (ExecutionSession) ((SessionConnection) c).getServerSession();
  }

  /** The user columns of the rows the session sees, ordered by the first. */
  static List rows(ExecutionSession s, QualifiedIdentifier t) throws DatabaseException {
    // No filter is given, so every row visible to this session is read, its own uncommitted ones
    // included.
    RowIterator it = s.getRowIterator(t, null);
    List rows = new ArrayList();
    // seekFirst is false on an empty table, so getRow is never called and the list stays empty.
    if (it.seekFirst()) {
      do {
        Object[] r = (Object[]) it.getRow();
        // Drops the first five stored columns, keeping only the table's own.
        rows.add(Arrays.asList(r).subList(5, r.length));
      } while (it.moveNext());
    }
    // Sorts by the text of the first value, not by number: ids 10 and 2 come out as 10 then 2, and
    // a null first value sorts as the text "null".
    rows.sort((a, b) -> String.valueOf(((List) a).get(0)).compareTo(String.valueOf(((List) b).get(0))));
    return rows;
  }

  static RowIterator where(ExecutionSession s, QualifiedIdentifier t, int column, Object value)
      throws DatabaseException {
    // The index counts the first five stored columns, so 5 is the table's first column. The value
    // must be non-null and of the stored class, since Integer 1 does not equal Long 1.
    return s.getRowIterator(t, r -> value.equals(r[column]));
  }

  /**
   * Passes only when r throws a DatabaseException with exactly this code, and returns it so
   * callers can check its class. Other exceptions pass through, and a call that succeeds fails the
   * test; the last return only satisfies the compiler.
   */
  static DatabaseException refused(String code, ThrowingRunnable r) throws Exception {
    try {
      r.run();
    } catch (DatabaseException e) {
      assertEquals(code, e.getErrorCode());
      return e;
    }
    fail("refused with " + code);
    return null;
  }

  /** A table of integer columns (the first the primary key, when named so). */
  QualifiedIdentifier create(String name, String[] columns, String[] defaults) throws Exception {
    // Every column is an int of size 4. The key on the first column is named after the table plus
    // "_pk", and true makes it the primary key; the callers call end() themselves.
    QualifiedIdentifier t = table(name);
    int[] types = new int[columns.length], sizes = new int[columns.length];
    Arrays.fill(types, Datatype.INTEGER);
    Arrays.fill(sizes, 4);
    s.getDictionary().createTable(t, columns, types, sizes, defaults);
    s.getDictionary().addKey(t, name + "_pk", new String[] {columns[0]}, true);
    return t;
  }

  static List list(Object... values) {
    return Arrays.asList(values);
  }

  /**
   * Lets the lambdas given to refused call methods that throw checked exceptions.
   */
  interface ThrowingRunnable {
    void run() throws Exception;
  }

  /** Insert with defaults, update and delete; a wrong type or too long a value is refused. */
  @Test
  public void insertUpdateDelete() throws Exception {
    // insertRow returns the whole stored row, the first five columns included; a qty given as null
    // stays null and does not take its default 7.
    Object[] row = conn.insertRow(ITEMS, new Object[] {2, "bolt", null});
    assertEquals(Arrays.asList(2, "bolt", null), Arrays.asList(row).subList(5, 8));
    // The first stored column of the new row is the value getLastInsertId reports.
    assertEquals(row[0], conn.getLastInsertId());
    TableAccessor2 items = s.getTableAccessor(ITEMS);
    // The text "1" is accepted for the int id and stored as 1, with name and qty taken from their
    // defaults.
    items.insertRow(new int[] {5}, new Object[] {"1"});
    // Non-numeric text for an int column is refused with DSE1167, while "washer" and "spring", six
    // characters long, exceed name's size 5 and are refused with DSE1166.
    refused("DSE1167", () -> items.insertRow(new int[] {5}, new Object[] {"two"}));
    refused("DSE1166", () -> items.insertRow(new int[] {5, 6}, new Object[] {3, "washer"}));
    items.updateRows(where(s, ITEMS, 5, 2), new int[] {7}, new Object[] {9});
    refused("DSE1166", () -> items.updateRows(where(s, ITEMS, 5, 2), new int[] {6}, new Object[] {"spring"}));
    assertEquals(Arrays.asList(Arrays.asList(1, "none", 7), Arrays.asList(2, "bolt", 9)), rows(s, ITEMS));
    // deleteRows answers with a map whose "rows" entry is the number of deleted rows.
    assertEquals(1, items.deleteRows(where(s, ITEMS, 5, 1)).get("rows"));
    // A fresh session already sees the delete, so these writes were committed without an explicit
    // commit.
    assertEquals(Arrays.asList(Arrays.asList(2, "bolt", 9)), rows(session(connect()), ITEMS));
  }

  /** Uncommitted rows are the session's own; commit shows them, rollback drops them. */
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
    // In one open transaction s inserts id 2 and deletes the committed id 1; the rollback undoes
    // both.
    s.getTableAccessor(ITEMS).deleteRows(where(s, ITEMS, 5, 1));
    assertEquals(Arrays.asList(Arrays.asList(2, "bolt", 1)), rows(s, ITEMS));
    s.rollbackTransaction();
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 1)), rows(s, ITEMS));
    s.getTableAccessor(ITEMS).updateRows(where(s, ITEMS, 5, 1), new int[] {7}, new Object[] {5});
    // While s holds an uncommitted update of row 1, the other session's update of the same row is
    // refused with DSE879, and it still reads qty 1.
    refused("DSE879", () -> other.getTableAccessor(ITEMS).updateRows(where(other, ITEMS, 5, 1),
        new int[] {7}, new Object[] {6}));
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 1)), rows(other, ITEMS));
    s.commitTransaction();
    // Once s has committed qty 5, the other session's update goes through, and after its commit s
    // reads 6.
    other.getTableAccessor(ITEMS).updateRows(where(other, ITEMS, 5, 1), new int[] {7}, new Object[] {6});
    other.commitTransaction();
    assertEquals(Arrays.asList(Arrays.asList(1, "nut", 6)), rows(s, ITEMS));
  }

  /** Fault: a dated insert left the primary-index flag set for the secondary index handler. */
  @Test
  public void datedInsertClearsThePrimaryIndexFlag() throws Exception {
    SessionContext context = s.getSessionContext();
    // The same context object is passed in and read afterwards; the last argument is the date at
    // epoch zero.
    s.getTableOperations(ITEMS).insertVersion2(new int[] {5}, new Object[] {1}, context, true,
                                               new java.sql.Date(0));
    assertFalse(context.isPrimaryIndexUpdate());
    assertEquals(1, rows(s, ITEMS).size());
  }

  /** A duplicate primary or unique key is refused and the table stays as it was. */
  @Test
  public void primaryAndUniqueKeys() throws Exception {
    CatalogDictionary d = s.getDictionary();
    // true makes id the primary key, false makes name a unique key.
    d.addKey(ITEMS, "items_pk", new String[] {"id"}, true);
    d.addKey(ITEMS, "items_name", new String[] {"name"}, false);
    d.end();
    TableAccessor2 items = s.getTableAccessor(ITEMS);
    conn.insertRow(ITEMS, new Object[] {1, "nut", 1});
    // Autocommit goes off only after id 1 is committed, so id 2 and everything later stays open
    // until the commit below.
    s.setAutoCommit(false);
    conn.insertRow(ITEMS, new Object[] {2, "bolt", 1});
    assertTrue(refused("DSE382", () -> conn.insertRow(ITEMS, new Object[] {1, "pin", 1}))
               instanceof UniqueViolationException);
    // Only name is given, so id stays null, which the primary key refuses with its own code,
    // DSE1291.
    refused("DSE1291", () -> items.insertRow(new int[] {6}, new Object[] {"pin"}));
    // Renaming id 2 to "nut" would duplicate the committed name of id 1.
    refused("DSE382", () -> items.updateRows(where(s, ITEMS, 5, 2), new int[] {6}, new Object[] {"nut"}));
    // Another session's id 2 is refused even though s has not committed its own id 2.
    refused("DSE382", () -> session(connect()).getTableAccessor(ITEMS).insertRow(new int[] {5},
        new Object[] {2}));
    // Two rows with a null name both pass the unique key on name, and qty takes its default 7.
    items.insertRow(new int[] {5, 6}, new Object[] {3, null});
    items.insertRow(new int[] {5, 6}, new Object[] {4, null});
    items.updateRows(where(s, ITEMS, 5, 1), new int[] {5}, new Object[] {5});
    // Moving id 5 back to 2 clashes with the still uncommitted id 2.
    refused("DSE382", () -> items.updateRows(where(s, ITEMS, 5, 5), new int[] {5}, new Object[] {2}));
    s.commitTransaction();
    // A fresh session sees only the accepted rows: 2, 3, 4, and 5, which is the renumbered id 1.
    assertEquals(list(list(2, "bolt", 1), list(3, null, 7), list(4, null, 7), list(5, "nut", 1)),
                 rows(session(connect()), ITEMS));
  }

  /**
   * Foreign keys: no parent, then cascade, set null, set default and restrict (a delete
   * after an update of the parent in the session ran no action: RowActionGroup's one loaded flag).
   */
  @Test
  public void foreignKeys() throws Exception {
    QualifiedIdentifier parent = create("parent", new String[] {"id"}, null);
    // Child i gets rule i as both of the last two arguments of addForeignKey, and the results
    // below show it acting on parent updates and deletes alike.
    String[] rules = {"CASCADE", "SET NULL", "SET DEFAULT", "RESTRICT"};
    QualifiedIdentifier[] children = new QualifiedIdentifier[rules.length];
    for (int i = 0; i < rules.length; i++) {
      // pid defaults to 0, an existing parent id, so SET DEFAULT leaves a valid reference.
      children[i] = create("child" + i, new String[] {"id", "pid"}, new String[] {null, "0"});
      s.getDictionary().addForeignKey(children[i], "child" + i + "_fk", new String[] {"pid"},
                                      table("parent_pk"), rules[i], rules[i]);
    }
    s.getDictionary().end();
    // The parents are 0, 1 and 2. Children 0 to 2 each get (1, 1) and (2, 2), while the RESTRICT
    // child gets only (2, 2).
    for (int id = 0; id < 3; id++)
      conn.insertRow(parent, new Object[] {id});
    for (int i = 0; i < 3; i++) {
      conn.insertRow(children[i], new Object[] {1, 1});
      conn.insertRow(children[i], new Object[] {2, 2});
    }
    conn.insertRow(children[3], new Object[] {2, 2});
    // pid 9 has no parent, so the insert is refused with DSE1278 by a ReferenceViolationException.
    assertTrue(refused("DSE1278", () -> conn.insertRow(children[0], new Object[] {3, 9}))
               instanceof ReferenceViolationException);
    TableAccessor2 parents = s.getTableAccessor(parent);
    // Changing parent 1 to 5 sets child0's pid to 5, child1's to null and child2's to 0. The
    // RESTRICT child has no pid 1, so nothing blocks the change.
    parents.updateRows(where(s, parent, 5, 1), new int[] {5}, new Object[] {5});
    // Deleting parent 2 is refused because the RESTRICT child still points at it, and child0
    // keeping (2, 2) shows no cascade ran before the refusal.
    refused("DSE1290", () -> parents.deleteRows(where(s, parent, 5, 2)));
    assertEquals(list(list(1, 5), list(2, 2)), rows(s, children[0]));
    s.getTableAccessor(children[3]).deleteRows(where(s, children[3], 5, 2));
    // With the restricting row gone, the delete runs each action: child0 loses (2, 2), child1's
    // pid 2 becomes null and child2's becomes 0.
    parents.deleteRows(where(s, parent, 5, 2));
    assertEquals(list(list(0), list(5)), rows(s, parent));
    assertEquals(list(list(1, 5)), rows(s, children[0]));
    assertEquals(list(list(1, null), list(2, null)), rows(s, children[1]));
    assertEquals(list(list(1, 0), list(2, 0)), rows(s, children[2]));
  }

  /**
   * Fault: a self-referencing ON DELETE CASCADE left an orphan: the nested delete rebound the
   * rows the outer delete went through (RowActionHandler kept one per key).
   */
  @Test
  public void selfReferencingCascade() throws Exception {
    ((PlanStatement) s.prepareStatement("create table node (id int primary key, up int references node"
                                + " on delete cascade)", 0)).execute(new Object[0]);
    // The rows form the chains 1 ← 2 ← 3 and 1 ← 4 plus a lone 5. Deleting 1 must cascade to 2 and
    // 4, and from 2 on to 3, leaving only 5.
    for (Object[] row : new Object[][] {{1, null}, {2, 1}, {3, 2}, {4, 1}, {5, null}})
      ((PlanStatement) s.prepareStatement("insert into node values (?, ?)", 0)).execute(row);
    ((PlanStatement) s.prepareStatement("delete from node where id = 1", 0)).execute(new Object[0]);
    assertEquals(list(list(5, null)), rows(s, table("node")));
  }

  /**
   * Fault: the existence check of a foreign key (constraints.CheckConstraintVerifier) read the new
   * row's key at the referenced table's key columns, not at its own.
   */
  @Test
  public void foreignKeyOfTheRowsOwnColumns() throws Exception {
    QualifiedIdentifier parent = create("parent", new String[] {"id"}, null);
    QualifiedIdentifier child = create("child", new String[] {"id", "pid"}, null);
    s.getDictionary().addForeignKey(child, "child_fk", new String[] {"pid"}, table("parent_pk"),
                                    "RESTRICT", "RESTRICT");
    s.getDictionary().end();
    conn.insertRow(parent, new Object[] {1});
    conn.insertRow(child, new Object[] {7, 1});
    // (7, 1) was accepted because pid 1 exists; (1, 7) is refused even though its id 1 matches a
    // parent, because the check must read pid.
    refused("DSE1278", () -> conn.insertRow(child, new Object[] {1, 7}));
  }

  /** A row that fails a check constraint is refused. */
  @Test
  public void checkConstraint() throws Exception {
    s.getDictionary().addCheck(ITEMS, "qty_positive", "qty > 0");
    s.getDictionary().end();
    conn.insertRow(ITEMS, new Object[] {1, "nut", 1});
    // A failed check gets DSE1278, the same code as a missing parent. Updating qty to 0 fails too,
    // since 0 > 0 is false, and the table keeps its one row.
    refused("DSE1278", () -> conn.insertRow(ITEMS, new Object[] {2, "bolt", -1}));
    refused("DSE1278", () -> s.getTableAccessor(ITEMS).updateRows(where(s, ITEMS, 5, 1),
        new int[] {7}, new Object[] {0}));
    assertEquals(list(list(1, "nut", 1)), rows(s, ITEMS));
  }

  /** Fault: the key verifiers of a table with no key failed (NoSuchElementException). */
  @Test
  public void verifiersOfATableWithNoKey() throws Exception {
    // The supplier yields no constraint definitions, and the test passes when both calls, with
    // column 5 marked as changed, return without throwing.
    UniqueConstraintVerifier keys = new UniqueConstraintVerifier(() -> new ConstraintDefinition[0],
                                                                 null, ITEMS, false);
    keys.verifyChangedRows(new int[] {5}, s, s.getSessionContext());
    keys.verifyChangedRows(new int[] {5}, s, s.getSessionContext());
  }

  /** A trigger action that logs its trigger's name with the old and new values of each row. */
  static SqlStatement[] log(List log, String name) {
    // clone returns the same object, so every copy of the statement writes into the same log list.
    return new SqlStatement[] {new DataStatement() {
      public Object clone() {
        return this;
      }

      public Column[] getReferencedColumns(DatabaseSession2 session) {
        return null;
      }

      public Object run(SessionContext prepared) {
        // For each row in the parameters the plan logs the old and new qty (index 7), writing null
        // for the missing old row of an insert or new row of a delete; inserting qty 1 logs "t1
        // null>1".
        return (ExecutionPlan) context -> {
          Parameters rows = context.getParameters();
          for (int r = 0; r < rows.getRowCount(); r++) {
            Object[] before = rows.getOldRow(r), after = rows.getNewRow(r);
            log.add(name + " " + (before == null ? null : before[7]) + ">"
                    + (after == null ? null : after[7]));
          }
          return null;
        };
      }
    }};
  }

  void trigger(List log, String name, String timing, String event, String orientation,
               String... columns) throws DatabaseException {
    // No columns gives null, and t6 shows such an update trigger firing on any column.
    s.getDictionary().addTrigger(table(name), ITEMS, timing, event, orientation,
        columns.length == 0 ? null : columns, "log", null, null, null, log(log, name));
  }

  /**
   * Before and after, row and statement triggers fire in definition order on the matching
   * columns with the old and new values (update triggers used to come in reverse order).
   */
  @Test
  public void triggers() throws Exception {
    List log = new ArrayList();
    trigger(log, "t1", "BEFORE", "INSERT", "ROW");
    trigger(log, "t2", "AFTER", "INSERT", "STATEMENT");
    trigger(log, "t3", "AFTER", "INSERT", "ROW");
    trigger(log, "t4", "AFTER", "UPDATE", "ROW", "qty");
    trigger(log, "t5", "AFTER", "UPDATE", "ROW", "name");
    trigger(log, "t6", "AFTER", "UPDATE", "ROW");
    trigger(log, "t7", "BEFORE", "DELETE", "ROW");
    s.getDictionary().end();
    conn.insertRow(ITEMS, new Object[] {1, "nut", 1});
    // The before-row t1 fires first, then the after-row t3, and the after-statement t2 comes last
    // even though it was defined before t3; t2 still sees the inserted row's values.
    assertEquals(list("t1 null>1", "t3 null>1", "t2 null>1"), log);
    log.clear();
    s.getTableAccessor(ITEMS).updateRows(where(s, ITEMS, 5, 1), new int[] {7}, new Object[] {4});
    // Updating qty fires t4 (qty) and t6 (any column) in definition order, and skips t5, which
    // watches only name.
    assertEquals(list("t4 1>4", "t6 1>4"), log);
    log.clear();
    s.getTableAccessor(ITEMS).deleteRows(where(s, ITEMS, 5, 1));
    // The before-delete trigger sees the old qty 4 and no new row.
    assertEquals(list("t7 4>null"), log);
  }
}
