package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SQL statements run from a session: definitions, row and transaction statements. */
public class SqlStatementsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  Database server;
  DatabaseSession conn;
  ExecutionSession s;

  @Before
  public void open() throws Exception {
    server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    conn = server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
    s = RowsTest.session(conn);
  }

  Object run(String sql, Object... parameters) throws DatabaseException {
    return ((PlanStatement) s.prepareStatement(sql, 0)).execute(parameters);
  }

  static QualifiedIdentifier table(String name) {
    return RowsTest.table(name);
  }

  /** The rows a query gives, each as a list. */
  List select(String sql, Object... parameters) throws DatabaseException {
    QueryIterator rows = (QueryIterator) run(sql, parameters);
    List found = new ArrayList();
    if (rows.first()) {
      do {
        found.add(Arrays.asList((Object[]) rows.getObject()));
      } while (rows.next());
    }
    return found;
  }

  static List list(Object... values) {
    return Arrays.asList(values);
  }

  /**
   * A table with a column of each type; rows go in (values as parameters) and come back;
   * once it is dropped, a select on it is refused (DSE959).
   */
  @Test
  public void createInsertSelectDrop() throws Exception {
    conn.createTable("create table every (t tinyint, sm smallint, i int, ig integer, l long,"
        + " b bigint, r real, f float, d double, dp double precision, n numeric(10, 2),"
        + " dc decimal, v varchar(10), c char(3), cv character varying(5), bo boolean, dt date,"
        + " tm time, ts timestamp, bn binary(4), vb varbinary(4))");
    Object[] values = {(byte) 1, (short) 2, 3, 4, 5L, 6L, 7.5f, 8.5, 9.5, 10.5,
        new java.math.BigDecimal("11.25"), new java.math.BigDecimal("12"), "vee", "cee", "cv",
        Boolean.TRUE, java.sql.Date.valueOf("2004-03-05"), java.sql.Time.valueOf("10:11:12"),
        java.sql.Timestamp.valueOf("2004-03-05 10:11:12.5"), new byte[] {1, 2, 3, 4},
        new byte[] {5}};
    assertEquals(1, run("insert into every values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        + " ?, ?, ?, ?, ?, ?)", values));
    assertEquals(1, run("insert into every (i, v) values (-3, 'it''s')"));
    List rows = select("select * from every order by i");
    assertEquals(2, rows.size());
    assertEquals(list(null, null, -3, null), ((List) rows.get(0)).subList(0, 4));
    assertEquals("it's", ((List) rows.get(0)).get(12));
    List row = (List) rows.get(1);
    for (int i = 0; i < values.length - 2; i++)
      assertEquals("column " + i, values[i], row.get(i));
    assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) row.get(19));
    assertArrayEquals(new byte[] {5}, (byte[]) row.get(20));
    run("drop table every");
    RowsTest.refused("DSE959", () -> select("select * from every"));
  }

  /** Fault: ALTER TABLE ADD COLUMN read the new column's default past the end of the row. */
  @Test
  public void addColumnToATableWithRows() throws Exception {
    run("create table item (id int, name varchar(5))");
    run("insert into item values (1, 'x')");
    run("alter table item add column qty int default 3");
    assertEquals(list(list(1, "x", 3)), select("select * from item"));
  }

  /** Fault: a table's columns told no foreign key (getRelatedTable and getRelation gave null). */
  @Test
  public void columnsTellTheirForeignKeys() throws Exception {
    run("create table parent (id int primary key)");
    run("create table child (note int, pid int references parent (id))");
    ColumnMetadata columns = server.getDataDictionary("shop").getColumnMetadata(table("child"), true);
    assertEquals(table("parent").getIdentifier(), columns.getRelatedTable(6));
    assertEquals("id", columns.getRelation(6));
    assertNull(columns.getRelatedTable(5));
  }

  /** Fault: a NOT NULL column out of the primary key was nullable; a NOT NULL unique key stays unique. */
  @Test
  public void notNullColumnIsNotNullable() throws Exception {
    run("create table parent (id int primary key, code int not null unique, note int)");
    CatalogDictionary dictionary = (CatalogDictionary) server.getDataDictionary("shop");
    ColumnMetadata columns = dictionary.getColumnMetadata(table("parent"), true);
    assertEquals(list(0, 0, 1), list(columns.isNullable(5), columns.isNullable(6), columns.isNullable(7)));
    ConstraintDefinition[] keys = dictionary.getKeys(table("parent"));
    assertEquals(ConstraintDefinition.PRIMARY + ConstraintDefinition.UNIQUE,
                 keys[0].getIndexType() + keys[1].getIndexType());
  }

  /**
   * Fault: an ALTER TABLE that failed once the table was made anew in its new layout (here its
   * foreign key's table is missing) left the table in that layout with none of its rows.
   */
  @Test
  public void failedAlterLeavesTheTableAsItWas() throws Exception {
    run("create table item (id int, name varchar(5))");
    run("create index item_id on item (id)");
    run("insert into item values (1, 'x')");
    RowsTest.refused("DSE959", () -> run("alter table item add pid int default 2 references none (id)"));
    run("insert into item values (2, 'y')");
    assertEquals(list(list(1, "x"), list(2, "y")), select("select * from item where id > 0 order by id"));
  }

  /** Searched update and delete change the rows the where condition picks: their count. */
  @Test
  public void updateAndDeleteWithWhere() throws Exception {
    run("create table stock (id int primary key, name varchar(10), qty int default 5)");
    for (int id = 1; id <= 4; id++)
      run("insert into stock (id, name) values (?, ?)", id, "p" + id);
    assertEquals(2, run("update stock set qty = qty * id, name = name || '!' where id > ?", 2));
    assertEquals(0, run("update stock set qty = 0 where name = 'none'"));
    assertEquals(1, run("update stock set qty = default where id = 3"));
    assertEquals(3, run("delete from stock where id in (1, 3) or qty > 10"));
    assertEquals(list(list(2, "p2", 5)), select("select id, name, qty from stock"));
    assertEquals(1, run("delete from stock"));
  }

  /**
   * Fault: UPDATE evaluated a row's values after setting the rows before it, and its subquery saw
   * them; its values come from the table as it was before the statement.
   */
  @Test
  public void updateReadsTheTableAsBeforeIt() throws Exception {
    run("create table item (id int, qty int)");
    run("insert into item values (1, 20), (2, 40)");
    run("update item set qty = qty + (select max(qty) from item)");
    assertEquals(list(list(1, 60), list(2, 80)), select("select * from item order by id"));
  }

  /** Fault: INSERT of rows of values evaluated each row's values after the rows before went in. */
  @Test
  public void insertReadsTheTableAsBeforeIt() throws Exception {
    run("create table item (id int)");
    run("insert into item values (1)");
    run("insert into item values ((select max(id) from item) + 1),"
        + " ((select max(id) from item) + 1)");
    assertEquals(list(list(1), list(2), list(2)), select("select * from item order by id"));
  }

  /**
   * A user granted SELECT reads the table (refused before: DSE340) and makes a view on
   * it; revoking the privilege with CASCADE drops the view.
   */
  @Test
  public void grantAndRevokeCascade() throws Exception {
    run("create table secret (id int, note varchar(20))");
    run("insert into secret values (1, 'a')");
    server.createUser("bob", "pw", "shop", null, null, false);
    SqlStatementsTest bob = new SqlStatementsTest();
    bob.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("bob", "pw")));
    RowsTest.refused("DSE340", () -> bob.select("select * from secret"));
    run("grant select on secret to bob");
    assertEquals(list(list(1, "a")), bob.select("select * from secret"));
    bob.run("create view notes as select note from secret");
    assertEquals(list(list("a")), bob.select("select * from notes"));
    run("revoke select on secret from bob cascade");
    RowsTest.refused("DSE340", () -> bob.select("select * from secret"));
    RowsTest.refused("DSE959", () -> bob.run("drop view notes"));
  }

  /**
   * A statement block runs its statements in order; a routine is recorded; a trigger made
   * by CREATE TRIGGER fires on insert.
   */
  @Test
  public void routineBlockAndTrigger() throws Exception {
    run("create table item (id int, qty int)");
    run("create table audit (what varchar(10))");
    run("create procedure restock (in n int) begin update item set qty = qty + 1; end");
    assertEquals(1, s.getDictionary().select(CatalogConstants.ROUTINES, new String[] {
        "routine_name"}, new Object[] {"restock"}).size());
    run("drop procedure restock");
    assertEquals(0, s.getDictionary().select(CatalogConstants.ROUTINES, new String[] {
        "routine_name"}, new Object[] {"restock"}).size());
    run("create trigger logged after insert on item for each row insert into audit values ('in')");
    assertEquals(1, run("begin insert into item values (1, 5); insert into item values (?, 7);"
                        + " update item set qty = qty * 2 where id = 1; end", 2));
    assertEquals(list(list(1, 10), list(2, 7)), select("select * from item order by id"));
    assertEquals(list(list("in"), list("in")), select("select * from audit"));
    run("drop trigger logged");
    run("insert into item values (3, 1)");
    assertEquals(2, select("select * from audit").size());
  }

  /**
   * The statements and transaction operations of the sessions on a logged database go to
   * its transaction.xml; replaying the log on a fresh database gives the same rows.
   */
  @Test
  public void transactionLogReplay() throws Exception {
    server.createDatabase("copy", "ann", "secret", null, null, null, 0);
    server.startTransactionLog("shop");
    conn = server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
    s = RowsTest.session(conn);
    run("create table item (id int, name varchar(10), day date)");
    assertFalse("a logged definition releases the session's lock", s.isLocked());
    run("insert into item values (?, ?, ?)", 1, "nut", java.sql.Date.valueOf("2004-03-05"));
    run("insert into item (id, name) values (?, ?)", 2, null);
    conn.setAutoCommit(false);
    run("insert into item values (3, 'gone', null)");
    conn.rollback();
    run("update item set name = 'bolt' where id = 2");
    conn.commit();
    List rows = select("select * from item order by id");
    assertEquals(2, rows.size());
    File log = new File(server.getPath(), "shop" + File.separator + "transaction.xml");
    assertTrue(log.exists());
    TransactionLogHandler.replay(log, new RemoteCommand(server, "copy", log.getParent()));
    s = RowsTest.session(server.getDatabase("copy", ServerSystemTest.login("ann", "secret")));
    assertEquals(rows, select("select * from item order by id"));
  }

  /** Fault: RemoteCommand read logged dates with java.util.Date.parse, which refuses their text. */
  @Test
  public void replayReadsLoggedDates() throws Exception {
    RemoteCommand command = new RemoteCommand(server, "shop", null);
    run("create table days (d date, t time, ts timestamp)");
    command.setSessionKey("1");
    command.setMode(CommandConstants.MODE_TRANSIENT);
    command.setAction(CommandConstants.ACTION_CONNECT);
    command.setUser("ann");
    command.setPassword("secret");
    command.execute();
    command.setMode(CommandConstants.MODE_NONE);
    command.setAction(CommandConstants.ACTION_EXECUTE_OPEN);
    command.setTableName("insert into days values (?, ?, ?)");
    command.setParameters(new ArrayList(list("2004-03-05", "10:11:12", "2004-03-05 10:11:12.5")));
    command.execute();
    assertEquals(list(list(java.sql.Date.valueOf("2004-03-05"), java.sql.Time.valueOf("10:11:12"),
        java.sql.Timestamp.valueOf("2004-03-05 10:11:12.5"))), select("select * from days"));
  }

  /**
   * Fault: a logged name or text holding "<" or "&" (a table definition's check, a password) was
   * written as bare XML text, and the log no longer parsed.
   */
  @Test
  public void replayKeepsMarkupInDefinitionsAndPasswords() throws Exception {
    server.createDatabase("copy", "ann", "secret", null, null, null, 0);
    server.createUser("bob", "p&w<", "shop", null, null, false);
    server.createUser("bob", "p&w<", "copy", null, null, false);
    server.startTransactionLog("shop");
    conn = server.getDatabase("shop", ServerSystemTest.login("bob", "p&w<"));
    conn.createTable("create table item (n int check (n < 5 and n <> 3))");
    File log = new File(server.getPath(), "shop" + File.separator + "transaction.xml");
    TransactionLogHandler.replay(log, new RemoteCommand(server, "copy", log.getParent()));
    s = RowsTest.session(server.getDatabase("copy", ServerSystemTest.login("bob", "p&w<")));
    run("insert into item values (4)");
    RowsTest.refused("DSE1278", () -> run("insert into item values (5)"));
    assertEquals(list(list(4)), select("select * from item"));
  }

  /** The rows of item in a fresh database once the log of its create and an insert is replayed. */
  List replayed(String create, String insert, Object... row) throws Exception {
    server.createDatabase("copy", "ann", "secret", null, null, null, 0);
    server.startTransactionLog("shop");
    s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    run(create);
    run(insert, row);
    File log = new File(server.getPath(), "shop" + File.separator + "transaction.xml");
    TransactionLogHandler.replay(log, new RemoteCommand(server, "copy", log.getParent()));
    s = RowsTest.session(server.getDatabase("copy", ServerSystemTest.login("ann", "secret")));
    return select("select * from item");
  }

  /** Fault: replay read a logged null as a number (NumberFormatException) or a blob's place. */
  @Test
  public void replayKeepsNullParameters() throws Exception {
    assertEquals(list(list(1, null, null)), replayed("create table item (id int, qty int, pic blob)",
        "insert into item values (?, ?, ?)", 1, null, null));
  }

  /** Fault: the log was written in the platform charset under its ISO-8859-1 header ("cafÃ©"). */
  @Test
  public void replayKeepsAccentedText() throws Exception {
    assertEquals(list(list("café")), replayed("create table item (name varchar(10))",
        "insert into item values (?)", "café"));
  }

  /**
   * Faults: a logged "]]>" ended the value's CDATA section (the log no longer parsed), and bytes
   * for a BLOB, BINARY or LONG VARBINARY column and a String for a CLOB column were logged as text that replay
   * cast to a blob's place (ClassCastException).
   */
  @Test
  public void replayKeepsBytesClobTextAndCdataEnds() throws Exception {
    byte[] bytes = {0, (byte) 200, ']', ']', '>'};
    List row = (List) replayed("create table item (name varchar(10), pic blob, bin varbinary(5),"
        + " doc clob, lb long varbinary)", "insert into item values (?, ?, ?, ?, ?)", "x]]>y", bytes,
        bytes, "a]]>b", bytes).get(0);
    assertEquals("x]]>y", row.get(0));
    assertArrayEquals(bytes, ((java.sql.Blob) row.get(1)).getBytes(1, 5));
    assertArrayEquals(bytes, (byte[]) row.get(2));
    assertEquals("a]]>b", ((java.sql.Clob) row.get(3)).getSubString(1, 5));
    assertArrayEquals(bytes, (byte[]) row.get(4));
  }

  /**
   * Faults: replay stopped at a parameter of an UPDATE, DELETE or query compared with a number
   * (DSE35: it was handed on as text), and after a logged rollback it went on in a new connection
   * with autocommit on, so a row rolled back after that stayed.
   */
  @Test
  public void replayTypesParametersAndKeepsItsConnection() throws Exception {
    server.createDatabase("copy", "ann", "secret", null, null, null, 0);
    server.startTransactionLog("shop");
    conn = server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
    s = RowsTest.session(conn);
    run("create table item (id int, name varchar(10))");
    run("insert into item values (1, 'nut'), (2, 'bolt')");
    run("update item set name = ? where id = ?", "washer", 2);
    select("select * from item where id between ? and ?", 1, 2);
    run("delete from item where id = ?", 1);
    conn.setAutoCommit(false);
    run("insert into item values (3, 'gone')");
    conn.rollback();
    run("insert into item values (4, 'gone too')");
    conn.rollback();
    File log = new File(server.getPath(), "shop" + File.separator + "transaction.xml");
    TransactionLogHandler.replay(log, new RemoteCommand(server, "copy", log.getParent()));
    s = RowsTest.session(server.getDatabase("copy", ServerSystemTest.login("ann", "secret")));
    assertEquals(list(list(2, "washer")), select("select * from item"));
  }

  /**
   * Faults: replay handed a parameter inside an expression (of a set or row value, or compared
   * with one) on as text (ClassCastException, DSE35), and one of a DECIMAL column as text too
   * (DSE35 against the column).
   */
  @Test
  public void replayTypesAParameterInAnExpression() throws Exception {
    server.createDatabase("copy", "ann", "secret", null, null, null, 0);
    server.startTransactionLog("shop");
    conn = server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
    s = RowsTest.session(conn);
    run("create table accounts (id int, balance decimal(10, 2), n int)");
    run("insert into accounts values (1, 5, 1), (2, 7, 2)");
    run("update accounts set balance = balance + ?, n = 2 * (n - ?) where id = ?",
        new java.math.BigDecimal("10.25"), 1, 1);
    run("delete from accounts where n * ? > 5 or balance < ?", 3, new java.math.BigDecimal("5.5"));
    List rows = select("select id, n from accounts");
    assertEquals(list(list(1, 0)), rows);
    rows = select("select * from accounts");
    run("create table t (id int primary key, n int, d double)");
    run("insert into t values (1, 1, 1.5), (2, 2, 3.0), (3, 3, 4.5), (4, 4, 6.0), (5, 5, 7.5),"
        + " (6, 6, 9.0)");
    conn.setAutoCommit(false);
    run("insert into t (id, n, d) values (?, ? + 1, ?)", 11, 11, 1.5);
    run("update t set n = ? * 2 where id = ?", 7, 1);
    run("delete from t where n + 1 = ?", 7);
    run("update t set d = d + 1 where n * 3 > ?", 10);
    run("insert into t values (?, ?, ?)", 9, 9, 9.0);
    conn.commit();
    File log = new File(server.getPath(), "shop" + File.separator + "transaction.xml");
    TransactionLogHandler.replay(log, new RemoteCommand(server, "copy", log.getParent()));
    s = RowsTest.session(server.getDatabase("copy", ServerSystemTest.login("ann", "secret")));
    assertEquals(rows, select("select * from accounts"));
    assertEquals(list(list(1, 14, 2.5), list(2, 2, 3.0), list(3, 3, 4.5), list(4, 4, 7.0),
        list(5, 5, 8.5), list(9, 9, 9.0), list(11, 12, 2.5)),
        select("select * from t order by id"));
  }

  /** Fault: once a table the transaction wrote rows in was dropped, its end gave DSE959 for good. */
  @Test
  public void transactionEndsOverADroppedTable() throws Exception {
    run("create table item (id int)");
    conn.setAutoCommit(false);
    run("insert into item values (1)");
    run("drop table item");
    conn.rollback();
    conn.close();
  }

  /** Fault: a row statement of a closed session gave DSE8071 (its own savepoint unknown). */
  @Test
  public void rowStatementOfAClosedSession() throws Exception {
    run("create table item (id int)");
    PlanStatement insert = (PlanStatement) s.prepareStatement("insert into item values (1)", 0);
    conn.close();
    RowsTest.refused("DSE2047", () -> insert.execute(new Object[0]));
  }

  /** Fault: a parse node that implements neither evaluate nor run called itself without end. */
  @Test
  public void unevaluatedNodeIsRefused() throws Exception {
    com.daldalix.daffodildb.grammar.DbObject node = new com.daldalix.daffodildb.grammar.DbObject() {
      public Object clone() {
        return this;
      }
    };
    RowsTest.refused("DSE565", () -> node.run(s));
    RowsTest.refused("DSE565", () -> node.evaluate(s));
  }

  /**
   * Gap: check constraints, NOT NULL and trigger actions ran only as objects kept in memory; after
   * a restart the checks were no longer enforced and the trigger no longer fired. Fault: a check
   * refused a row it is unknown on (a null), as if false.
   */
  @Test
  public void checksAndTriggersSurviveARestart() throws Exception {
    run("create table item (id int not null, qty int check (qty > 0))");
    run("create table audit (what varchar(10))");
    run("create trigger logged after insert on item for each row insert into audit values ('in')");
    server.shutdown();
    server = new Database(server.getPath());
    s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    RowsTest.refused("DSE1278", () -> run("insert into item values (1, 0)"));
    RowsTest.refused("DSE1278", () -> run("insert into item values (null, 1)"));
    run("insert into item values (1, 2)");
    run("insert into item values (2, null)");
    assertEquals(list(list(1, 2), list(2, null)), select("select * from item order by id"));
    assertEquals(list(list("in"), list("in")), select("select * from audit"));
  }

  /**
   * Gap: BLOB and CLOB columns took no values (DSE1018); they are kept as the store's lobs and
   * read back as Blob and Clob, after an update of the row and a restart.
   */
  @Test
  public void lobColumns() throws Exception {
    run("create table doc (id int, b blob, c clob)");
    run("insert into doc values (?, ?, ?)", 1, new byte[] {1, 2, 3}, "some text");
    run("insert into doc values (2, null, null)");
    run("update doc set id = 3 where id = 1");
    server.shutdown();
    server = new Database(server.getPath());
    s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    List rows = select("select b, c from doc order by id");
    java.sql.Blob blob = (java.sql.Blob) ((List) rows.get(1)).get(0);
    assertArrayEquals(new byte[] {1, 2, 3}, blob.getBytes(1, (int) blob.length()));
    java.sql.Clob clob = (java.sql.Clob) ((List) rows.get(1)).get(1);
    assertEquals("some text", clob.getSubString(1, (int) clob.length()));
    assertEquals(list(null, null), rows.get(0));
  }

  /**
   * Gap: ROLLBACK TO SAVEPOINT threw UnsupportedOperationException; it undoes the session's row
   * changes made after the savepoint (in other statements and tables too) and keeps those before.
   */
  @Test
  public void rollbackToSavepoint() throws Exception {
    run("create table item (id int, qty int)");
    run("create table audit (what varchar(10))");
    conn.setAutoCommit(false);
    run("insert into item values (1, 1)");
    run("savepoint a");
    run("update item set qty = 2");
    run("insert into audit values ('x')");
    run("savepoint b");
    run("delete from item where id = 1");
    run("rollback to savepoint a");
    assertEquals(list(list(1, 1)), select("select * from item"));
    assertEquals(list(), select("select * from audit"));
    RowsTest.refused("DSE8071", () -> run("rollback to savepoint b"));
    run("insert into item values (3, 3)");
    run("rollback to savepoint a");
    conn.commit();
    assertEquals(list(list(1, 1)), select("select * from item"));
  }

  /**
   * Gap: REVOKE of a REFERENCES privilege with CASCADE failed, the dictionary lacking what the
   * abandoned constraint queries read; it drops the foreign keys and checks that rest on it
   * (REFERENCES on the table is on each column), and no other check. Fault: a dropped foreign key
   * stayed in force for a table whose rows had been written.
   */
  @Test
  public void revokeReferencesCascade() throws Exception {
    run("create table parent (id int primary key check (id > 0))");
    run("insert into parent values (1)");
    server.createUser("bob", "pw", "shop", null, null, false);
    run("grant references, select on parent to bob");
    SqlStatementsTest bob = new SqlStatementsTest();
    bob.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("bob", "pw")));
    bob.run("create table child (pid int references parent (id),"
            + " n int check (n in (select id from parent)), m int check (m > 0))");
    RowsTest.refused("DSE1278", () -> bob.run("insert into child values (2, 1, 1)"));
    RowsTest.refused("DSE1278", () -> bob.run("insert into child values (1, 2, 1)"));
    run("revoke references on parent from bob cascade");
    bob.run("insert into child values (2, 2, 1)");
    RowsTest.refused("DSE1278", () -> bob.run("insert into child values (2, 2, 0)"));
    RowsTest.refused("DSE1278", () -> run("insert into parent values (0)"));
  }

  /**
   * Gap: an index was read as the whole table, sorted. Its B-tree is kept in step with the rows
   * (the versions of two sessions, updates, deletes, a rollback, a restart), and a select bounding
   * its column reads it, giving the rows a full scan gives.
   */
  @Test
  public void indexKeptInStepAndRead() throws Exception {
    run("create table item (id int, name varchar(10))");
    for (int id = 1; id <= 6; id++)
      run("insert into item values (?, ?)", id, "n" + id);
    run("create index item_id on item (id)");
    run("insert into item values (7, 'n7')");
    SqlStatementsTest other = new SqlStatementsTest();
    other.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    conn.setAutoCommit(false);
    run("update item set id = 9 where id = 2");
    run("delete from item where id = 3");
    run("insert into item values (4, 'again')");
    String indexed = "select id, name from item where id between ? and ? order by id, name";
    String scan = "select id, name from item where id + 0 between ? and ? order by id, name";
    List mine = select(indexed, 2, 9);
    assertEquals(select(scan, 2, 9), mine);
    assertEquals(list(list(4, "again"), list(4, "n4"), list(5, "n5"), list(6, "n6"),
                      list(7, "n7"), list(9, "n2")), mine);
    assertEquals(list(list(2, "n2"), list(3, "n3"), list(4, "n4")), other.select(indexed, 2, 4));
    TableRowRetriever rows = (TableRowRetriever) s.getServerSessionHandle().getRowRetriever(
        table("item"));
    assertEquals(2, rows.getIndexedRows("item_id", 3, false, 4, true, null).size());
    conn.rollback();
    run("delete from item where id > 5");
    conn.commit();
    server.shutdown();
    server = new Database(server.getPath());
    s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    assertEquals(list(list(2, "n2"), list(3, "n3"), list(4, "n4"), list(5, "n5")),
                 select(indexed, 2, 9));
    assertEquals(select(scan, 0, 9), select(indexed, 0, 9));
  }

  /**
   * Fault: an index's B-tree keeps keys of its column's declared size, which VARCHAR, DECIMAL and
   * DATE values do not take: a select by a VARCHAR index found no rows, and a row could not be
   * written with a DECIMAL or DATE in an indexed column. Such an index keeps no B-tree.
   */
  @Test
  public void indexOnColumnsOfOtherSizes() throws Exception {
    run("create table item (name varchar(10), price decimal(6, 2), day date)");
    run("create index item_name on item (name)");
    run("create index item_price on item (price)");
    run("create index item_day on item (day)");
    java.sql.Date day = java.sql.Date.valueOf("2004-03-05");
    run("insert into item values ('nut', 1.50, ?)", day);
    run("insert into item values ('bolt', 2.25, ?)", java.sql.Date.valueOf("2005-03-05"));
    assertEquals(list(list("nut")), select("select name from item where name = 'nut'"));
    assertEquals(list(list("bolt")), select("select name from item where price > 2"));
    assertEquals(list(list("nut")), select("select name from item where day = ?", day));
  }

  /**
   * Fault: an update of a key column was refused when a row took the key another row held till
   * later in the statement (keys checked row by row); its end state is checked, once.
   */
  @Test
  public void keysCheckedAtTheStatementsEnd() throws Exception {
    run("create table acct (id int primary key, code int unique)");
    run("insert into acct values (1, 10), (2, 20)");
    assertEquals(2, run("update acct set id = id + 1, code = 30 - code"));
    assertEquals(list(list(2, 20), list(3, 10)), select("select * from acct order by id"));
    RowsTest.refused("DSE382", () -> run("update acct set id = 5"));
  }

  /** A row statement is one unit: when a later row fails, the rows before it are unchanged too. */
  @Test
  public void rowStatementIsAllOrNothing() throws Exception {
    run("create table acct (id int primary key, balance int check (balance >= 0))");
    run("insert into acct values (1, 10), (2, 5), (3, 20)");
    try {
      run("update acct set balance = balance - 8");
      fail("row 2 goes below zero");
    } catch (DatabaseException e) {
    }
    try {
      run("insert into acct values (4, 1), (1, 2)");
      fail("key 1 is taken");
    } catch (DatabaseException e) {
    }
    conn.setAutoCommit(false);
    try {
      run("update acct set balance = balance - 8");
      fail("row 2 goes below zero");
    } catch (DatabaseException e) {
    }
    conn.commit();
    assertEquals(list(list(1, 10), list(2, 5), list(3, 20)), select("select * from acct order by id"));
  }

  /** Fault: a view's name could be taken again, by a view or a table (only TABLES was read). */
  @Test
  public void viewNameIsTaken() throws Exception {
    run("create table item (id int)");
    run("create view roster as select * from item");
    RowsTest.refused("DSE314", () -> run("create view roster as select * from item"));
    RowsTest.refused("DSE314", () -> run("create table roster (id int)"));
  }

  /** Fault: a number out of its column's range was stored wrapped (300 as 44 in a TINYINT). */
  @Test
  public void numbersOutOfRangeAreRefused() throws Exception {
    run("create table n (t tinyint, s smallint, i integer)");
    RowsTest.refused("DSE1166", () -> run("insert into n values (300, 1, 1)"));
    RowsTest.refused("DSE1166", () -> run("insert into n values (1, 70000, 1)"));
    RowsTest.refused("DSE1166", () -> run("insert into n (i) values (?)", 3000000000L));
    run("insert into n values (-128, 32767, 2.5)");
    assertEquals(list(list((byte) -128, (short) 32767, 2)), select("select * from n"));
  }

  /** Fault: a LONG VARCHAR or LONG VARBINARY value could not be read back (DSE1018). */
  @Test
  public void longTypesReadBack() throws Exception {
    run("create table note (id int, body long varchar, data long varbinary)");
    run("insert into note values (1, 'a café text', ?)", new byte[] {0, (byte) 200});
    List row = (List) select("select * from note").get(0);
    assertEquals("a café text", row.get(1));
    assertArrayEquals(new byte[] {0, (byte) 200}, (byte[]) row.get(2));
  }
}
