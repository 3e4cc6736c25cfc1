package com.daldalix.daffodildb.server.session2;

import static com.daldalix.daffodildb.server.session2.SqlStatementsTest.list;
import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Met through SQL: triggers that read the old and new rows, stored routines
 * run by CALL, UPDATE and DELETE positioned on a cursor.
 */
public class TriggerRoutineCursorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  SqlStatementsTest sql = new SqlStatementsTest();

  @Before
  public void open() throws Exception {
    sql.tmp = tmp;
    sql.open();
  }

  /**
   * Gap: a trigger made by CREATE TRIGGER could not read the old and new row (REFERENCING) and
   * its WHEN was not applied. Row triggers fire in definition order, on the columns of UPDATE OF,
   * when their WHEN holds, before the statement trigger; after a restart too.
   */
  @Test
  public void triggersReadOldAndNewRows() throws Exception {
    sql.run("create table emp (id int, salary int)");
    sql.run("create table log (id int, was int, now int)");
    sql.run("create trigger raise after update of salary on emp referencing old as o new row as n"
            + " for each row when (n.salary > o.salary) insert into log values (n.id, o.salary,"
            + " n.salary)");
    sql.run("create trigger every after update on emp referencing new as n for each row"
            + " insert into log values (n.id, null, null)");
    sql.run("create trigger once after update on emp insert into log values (0, 0, 0)");
    sql.run("create trigger gone after delete on emp referencing old as o for each row"
            + " insert into log select o.id, count(*), o.salary from emp where id <> o.id");
    sql.run("insert into emp values (1, 10)");
    sql.run("insert into emp values (2, 20)");
    sql.server.shutdown();
    sql.server = new Database(sql.server.getPath());
    sql.s = RowsTest.session(sql.server.getDatabase("shop", ServerSystemTest.login("ann",
        "secret")));
    sql.run("update emp set salary = salary + 5 where id = 1");
    sql.run("update emp set salary = 15 where id = 2");
    sql.run("delete from emp where id = 1");
    assertEquals(list(list(1, 10, 15), list(1, null, null), list(0, 0, 0), list(2, null, null),
                      list(0, 0, 0), list(1, 1, 15)), sql.select("select * from log"));
  }

  /**
   * Fault: the trigger's WHEN and action were recorded with their quoted names unquoted
   * ("NEW"."On Hand" as NEW . On Hand), so each insert failed to parse them (DSE0).
   */
  @Test
  public void triggerTextKeepsQuotedNames() throws Exception {
    sql.run("create table item (id int, \"On Hand\" int)");
    sql.run("create table log (id int, qty int)");
    sql.run("create trigger t after insert on item for each row when (\"NEW\".\"On Hand\" > 1)"
            + " insert into log values (\"NEW\".id, \"NEW\".\"On Hand\")");
    sql.run("insert into item values (1, 5)");
    sql.run("insert into item values (2, 0)");
    assertEquals(list(list(1, 5)), sql.select("select * from log"));
  }

  /** Fault: OLD and NEW, the default names of the rows, were reserved words: no column qualifier. */
  @Test
  public void triggersReadOldAndNewWithoutReferencing() throws Exception {
    sql.run("create table item (id int, qty int)");
    sql.run("create table log (id int, was int)");
    sql.run("create trigger t after update on item for each row when (new.qty > old.qty)"
            + " insert into log values (new.id, old.qty)");
    sql.run("insert into item values (1, 5), (2, 7)");
    sql.run("update item set qty = qty + 3 - id * 2");
    assertEquals(list(list(1, 5)), sql.select("select * from log"));
  }

  /** Fault: CHARACTER LARGE OBJECT and BINARY LARGE OBJECT were syntax errors. */
  @Test
  public void largeObjectColumns() throws Exception {
    sql.run("create table doc (body character large object, scan binary large object)");
    sql.run("insert into doc values (?, ?)", "text", new byte[] {1, 2});
    java.util.List row = (java.util.List) sql.select("select * from doc").get(0);
    java.sql.Clob body = (java.sql.Clob) row.get(0);
    assertEquals("text", body.getSubString(1, (int) body.length()));
    java.sql.Blob scan = (java.sql.Blob) row.get(1);
    assertArrayEquals(new byte[] {1, 2}, scan.getBytes(1, (int) scan.length()));
  }

  /**
   * Fault: a statement trigger fired once per row of an INSERT (values or query) and an UPDATE,
   * and not for an UPDATE or DELETE of no row. It fires once a statement (the table named in
   * any case), before or after its rows.
   */
  @Test
  public void statementTriggersFireOncePerStatement() throws Exception {
    sql.run("create table item (id int, qty int)");
    sql.run("create table log (event varchar(5))");
    sql.run("create trigger i after insert on item insert into log values ('i')");
    sql.run("create trigger b before update on item insert into log values ('b')");
    sql.run("create trigger u after update on item insert into log values ('u')");
    sql.run("create trigger d after delete on item insert into log values ('d')");
    sql.run("insert into item values (1, 5), (2, 7)");
    sql.run("insert into item select id + 2, qty from item");
    sql.run("update ITEM set qty = qty + 1 where id > 1");
    sql.run("update item set qty = 0 where id > 9");
    sql.run("delete from item where qty > 5");
    sql.run("delete from item where id > 9");
    assertEquals(list(list("i"), list("i"), list("b"), list("u"), list("b"), list("u"),
                      list("d"), list("d")), sql.select("select * from log"));
  }

  /**
   * Gap: a procedure CREATE PROCEDURE recorded could not run (no CALL). Its body runs with each
   * parameter read as its argument's value; other counts of arguments and unknown names refused.
   */
  @Test
  public void callRunsTheProcedureBody() throws Exception {
    sql.run("create table item (id int, qty int)");
    sql.run("insert into item values (1, 5)");
    sql.run("insert into item values (2, 7)");
    sql.run("create procedure restock (in n int, in k int) begin update item set qty = qty + n"
            + " where id = k; insert into item values (k + 10, n); end");
    assertEquals(1, sql.run("call restock(?, ?)", 3, 2));
    sql.run("call restock(1, 1)");
    assertEquals(list(list(1, 6), list(2, 10), list(11, 1), list(12, 3)),
                 sql.select("select * from item order by id"));
    RowsTest.refused("DSE1147", () -> sql.run("call restock(1)"));
    RowsTest.refused("DSE959", () -> sql.run("call nothing()"));
  }

  /** Fault: a CALL that failed (DSE382 on its second insert) left the rows of its first. */
  @Test
  public void failedCallUndoesItsRows() throws Exception {
    sql.run("create table item (id int primary key, name varchar(5))");
    sql.run("insert into item values (1, 'a')");
    sql.run("create procedure add_item (in k int, in n varchar(5)) begin insert into item values"
            + " (k, n); insert into item values (1, n); end");
    RowsTest.refused("DSE382", () -> sql.run("call add_item(7, 'dup')"));
    assertEquals(list(list(1, "a")), sql.select("select * from item"));
  }

  /** Fault: a statement trigger AFTER UPDATE OF a column fired on an update of any column. */
  @Test
  public void statementTriggerOfColumnsFiresOnThem() throws Exception {
    sql.run("create table item (id int, name varchar(5), qty int)");
    sql.run("create table log (event varchar(5))");
    sql.run("create trigger n after update of name on item insert into log values ('n')");
    sql.run("insert into item values (1, 'a', 5)");
    sql.run("update item set qty = 6");
    sql.run("update item set name = 'b'");
    assertEquals(list(list("n")), sql.select("select * from log"));
  }

  /**
   * Gap: UPDATE and DELETE WHERE CURRENT OF had no cursor to act on. A query prepared under the
   * session's cursor name is that cursor; the positioned statements (SQL, and
   * DatabaseSession.openCursor) change the table's row its current row was made of.
   */
  @Test
  public void positionedUpdateAndDelete() throws Exception {
    sql.run("create table item (id int, qty int)");
    for (int id = 1; id <= 3; id++)
      sql.run("insert into item values (?, ?)", id, id * 10);
    sql.s.setCursorName("c");
    QueryIterator rows = (QueryIterator) sql.run("select id from item where qty > ? order by id desc",
                                                 5);
    sql.s.setCursorName(null);
    assertTrue(sql.s.isCursorOpen("c"));
    assertTrue(rows.first());
    assertEquals(1, sql.run("update item set qty = qty + 1 where current of c"));
    assertTrue(rows.next());
    assertEquals(1, sql.run("delete from item where current of c"));
    assertTrue(rows.next());
    TableAccessor cursor = sql.conn.openCursor("c", TableAccessor.MODE_UPDATE, 0,
                                               new String[] {"qty"});
    cursor.updateRow(new Object[] {99}, 0);
    cursor.closeRowSource();
    assertFalse(sql.s.isCursorOpen("c"));
    assertEquals(list(list(1, 99), list(3, 31)), sql.select("select * from item order by id"));
    RowsTest.refused("DSE959", () -> sql.run("delete from item where current of c"));
  }
}
