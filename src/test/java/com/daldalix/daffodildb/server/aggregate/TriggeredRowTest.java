/*
 * Builds TriggeredRow objects for department 10 of an emp table and checks that their derived
 * values follow inserts, updates, deletes, commits and rollbacks. Each row holds the department, a
 * running SUM of salary, and MAX, MIN, COUNT and first-id values kept by updaters that each own a
 * parameterized query. A row is registered as a listener on emp rows matching dept = 10 and
 * belongs to the session that built it, so other sessions' changes reach it only once committed.
 * The emp table is made fresh for every test in its own database home.
 */
package com.daldalix.daffodildb.server.aggregate;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRows;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.expression.TableCondition;
import com.daldalix.daffodildb.server.trigger.AccumulatingExpression;
import com.daldalix.daffodildb.server.trigger.BaseExpression;
import com.daldalix.daffodildb.server.trigger.ConditionValues;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Accumulating columns and per-session MAX/MIN/COUNT/FIRST as rows change. */
public class TriggeredRowTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier EMP = new QualifiedIdentifier("users", "users", "emp");
  Database server;
  ExecutionSession a;

  /**
   * Logs ann into "shop" and unwraps the connection to the server-side session, which gives direct
   * table access and the data dictionary.
   */
  ExecutionSession connect() throws Exception {
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    return (ExecutionSession) ((SessionConnection) server.getDatabase("shop", login)).getServerSession();
  }

  @Before
  public void open() throws Exception {
    // A new Database in a fresh folder, with "shop" owned by ann, so every test starts from an
    // empty emp table.
    server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    a = connect();
    CatalogDictionary d = (CatalogDictionary) a.getDataDictionary();
    // Columns id, dept, salary, rate and grade; the inserts below address them as row positions 5
    // to 9 in that order.
    d.createTable(EMP, new String[] {"id", "dept", "salary", "rate", "grade"},
                  new int[] {Datatype.INTEGER, Datatype.INTEGER, Datatype.INTEGER, Datatype.FLOAT, Datatype.DEC},
                  new int[] {4, 4, 4, 8, 10}, null);
    d.end();
  }

  /**
   * Parses the SQL, runs it as a query expression on the given session and wraps the plan so the
   * updaters can rerun it.
   */
  static QueryRows rows(ExecutionSession s, String sql) throws Exception {
    return new QueryRows((PlanStatement) ((QueryExpression) SqlParser.parse(sql)).run(s));
  }

  static void insert(ExecutionSession s, Object... values) throws Exception {
    // Writes id, dept and salary (positions 5, 6, 7); rate and grade stay unset.
    s.getTableAccessor(EMP).insertRow(new int[] {5, 6, 7}, values);
  }

  static void set(ExecutionSession s, int id, int column, Object value) throws Exception {
    // Matches the row whose id, at position 5, equals the given id, and writes one column: 6 for
    // dept, 7 for salary.
    s.getTableAccessor(EMP).updateRows(s.getRowIterator(EMP, r -> r[5].equals(id)),
        new int[] {column}, new Object[] {value});
  }

  /** The row of department 10: {dept, SUM(salary), MAX, MIN, COUNT, first id}. */
  TriggeredRow department(ExecutionSession s) throws Exception {
    int[] dept = {0};
    // Starts as {10, 0, null, null, 0, null}: department 10, empty sum, no MAX or MIN, count 0, no
    // first id.
    TriggeredRow row = new TriggeredRow(new Object[] {10, 0, null, null, 0, null},
        new BaseExpression[] {new AccumulatingExpression(TableCondition.value(s, EMP, "salary"), 2, null)},
        new ExpressionTransformer[] {
            new MaxRowUpdater(null, 2, dept, rows(s, "select salary from emp where dept = ?"), null, Datatype.INTEGER),
            new MinRowUpdater(null, 3, dept, rows(s, "select salary from emp where dept = ?"), null, Datatype.INTEGER),
            new CountRowUpdater(null, 4, dept, rows(s, "select count(*) from emp where dept = ?"), null),
            new FirstRowUpdater(null, 5, dept, rows(s, "select id from emp where dept = ? order by id"), null)},
        s.getServerSessionHandle().getSessionId());
    ((CatalogDictionary) s.getDataDictionary()).getRowListeners(EMP).register(null,
        new ConditionValues(TableCondition.parse(s, EMP, "dept = ?"), new Object[] {10}), null, row, false);
    return row;
  }

  static List values(TriggeredRow row) {
    // Drops the department at index 0, leaving sum, MAX, MIN, COUNT and first id.
    return Arrays.asList(row.getValues()).subList(1, 6);
  }

  @Test
  public void derivedColumnsFollowTheSessionsRows() throws Exception {
    TriggeredRow row = department(a);
    insert(a, 1, 10, 300);
    insert(a, 2, 10, 200);
    insert(a, 3, 20, 500);
    // Ids 1 and 2 in department 10 give sum 300+200=500, MAX 300, MIN 200, count 2, first id 1; id
    // 3 is in department 20 and is left out.
    assertEquals(List.of(500, 300, 200, 2, 1), values(row));
    set(a, 2, 7, 400);
    // Raising id 2 from 200 to 400 gives sum 300+400=700, MAX 400, MIN 300.
    assertEquals(List.of(700, 400, 300, 2, 1), values(row));
    set(a, 1, 6, 20);
    // Moving id 1 to department 20 leaves only id 2: sum 400, MAX and MIN 400, count 1, first id
    // 2.
    assertEquals(List.of(400, 400, 400, 1, 2), values(row));
    a.getTableAccessor(EMP).deleteRows(a.getRowIterator(EMP, r -> r[5].equals(2)));
    assertEquals(Arrays.asList(0, null, null, 0, 2), values(row));
    ExecutionSession b = connect();
    a.setAutoCommit(false);
    b.setAutoCommit(false);
    // Session b builds its own row and both sessions stop auto-committing, so neither sees the
    // other's uncommitted insert.
    TriggeredRow other = department(b);
    insert(b, 9, 10, 900);
    insert(a, 4, 10, 100);
    // a sees only its own id 4 at 100, not b's id 9 at 900, and b's row sees only id 9.
    assertEquals(List.of(100, 100, 100, 1, 4), values(row));
    assertEquals(List.of(900, 900, 900, 1, 9), values(other));
  }

  /** Another session's rows counted only once committed, never when rolled back. */
  @Test
  public void otherSessionsRowsOnceCommitted() throws Exception {
    ExecutionSession b = connect();
    a.setAutoCommit(false);
    b.setAutoCommit(false);
    TriggeredRow row = department(a), own = department(b);
    insert(b, 1, 10, 300);
    insert(b, 2, 10, 200);
    // b's inserts are not committed, so a's row keeps its initial values.
    assertEquals(Arrays.asList(0, null, null, 0, null), values(row));
    b.commitTransaction();
    assertEquals(List.of(500, 300, 200, 2, 1), values(row));
    set(b, 2, 7, 400);
    b.getTableAccessor(EMP).deleteRows(b.getRowIterator(EMP, r -> r[5].equals(1)));
    b.commitTransaction();
    // After b raises id 2 to 400, deletes id 1 and commits, a's row shows the single remaining row
    // of 400.
    assertEquals(List.of(400, 400, 400, 1, 2), values(row));
    insert(b, 3, 10, 900);
    b.rollbackTransaction();
    // The rolled-back insert of id 3 at 900 reaches neither a's row nor b's own.
    assertEquals(List.of(400, 400, 400, 1, 2), values(row));
    assertEquals(List.of(400, 400, 400, 1, 2), values(own));
  }

  /** Fault: a statement that failed (DSE382) and was undone left its rows in the derived row. */
  @Test
  public void failedStatementLeavesTheRowAsItWas() throws Exception {
    ((CatalogDictionary) a.getDataDictionary()).addKey(EMP, "emp_pk", new String[] {"id"}, true);
    a.getDataDictionary().end();
    TriggeredRow row = department(a);
    insert(a, 1, 10, 300);
    insert(a, 2, 10, 200);
    a.setAutoCommit(false);
    PlanStatement update = (PlanStatement) a.prepareStatement("update emp set salary = salary + 100,"
                                                      + " id = 1 where dept = 10", 0);
    try {
      update.execute(new Object[0]);
      fail();
    }
    catch (DatabaseException e) {
      assertEquals("DSE382", e.getErrorCode());
    }
    // The values are those of the two inserts alone; the raised salaries of the failed update are
    // absent.
    assertEquals(List.of(500, 300, 200, 2, 1), values(row));
  }

  /** Fault: a row a check refused (DSE1278), never told to the listeners, was taken back from them. */
  @Test
  public void refusedRowLeavesTheRowAsItWas() throws Exception {
    ((CatalogDictionary) a.getDataDictionary()).addCheck(EMP, "pay", "salary >= 0");
    a.getDataDictionary().end();
    TriggeredRow row = department(a);
    insert(a, 1, 10, 300);
    insert(a, 2, 10, 200);
    a.setAutoCommit(false);
    try {
      // Both the insert of -5 and the update to -9 break the check salary >= 0.
      insert(a, 3, 10, -5);
      fail();
    }
    catch (DatabaseException e) {
      assertEquals("DSE1278", e.getErrorCode());
    }
    try {
      set(a, 2, 7, -9);
      fail();
    }
    catch (DatabaseException e) {
      assertEquals("DSE1278", e.getErrorCode());
    }
    assertEquals(List.of(500, 300, 200, 2, 1), values(row));
  }

  /** Fault: a null salary after another one made MAX and MIN fail (NullPointerException). */
  @Test
  public void maxAndMinSkipNulls() throws Exception {
    insert(a, 1, 10, 300);
    // Only id and dept are written, so row 2 has a null salary between two non-null ones.
    a.getTableAccessor(EMP).insertRow(new int[] {5, 6}, new Object[] {2, 10});
    insert(a, 3, 10, 200);
    String salaries = "select salary from emp where dept = ?";
    // The row is built after the inserts and no rows change afterwards, so its MAX and MIN come
    // from the updaters' queries when it is constructed.
    TriggeredRow row = new TriggeredRow(new Object[] {10, null, null}, new BaseExpression[0],
        new ExpressionTransformer[] {
            new MaxRowUpdater(null, 1, new int[] {0}, rows(a, salaries), null, Datatype.INTEGER),
            new MinRowUpdater(null, 2, new int[] {0}, rows(a, salaries), null, Datatype.INTEGER)},
        a.getServerSessionHandle().getSessionId());
    // The null salary is passed over: MAX 300 and MIN 200 from the other two rows.
    assertEquals(Arrays.asList(10, 300, 200), Arrays.asList(row.getValues()));
  }

  /** MAX of a FLOAT column compared Doubles as Floats, MIN of a DEC column BigDecimals. */
  @Test
  public void maxOfFloatAndMinOfDecimal() throws Exception {
    // Positions 8 and 9 are rate (FLOAT) and grade (DEC).
    a.getTableAccessor(EMP).insertRow(new int[] {5, 6, 8, 9}, new Object[] {1, 10, 1.5, new BigDecimal("2.5")});
    a.getTableAccessor(EMP).insertRow(new int[] {5, 6, 8, 9}, new Object[] {2, 10, 0.5, new BigDecimal("1.25")});
    TriggeredRow row = new TriggeredRow(new Object[] {10, null, null}, new BaseExpression[0],
        new ExpressionTransformer[] {
            new MaxRowUpdater(null, 1, new int[] {0}, rows(a, "select rate from emp where dept = ?"), null, Datatype.FLOAT),
            new MinRowUpdater(null, 2, new int[] {0}, rows(a, "select grade from emp where dept = ?"), null, Datatype.DEC)},
        a.getServerSessionHandle().getSessionId());
    // MAX of rate 1.5 and 0.5 is 1.5, returned as a Double.
    assertEquals(1.5, row.getValues()[1]);
    // compareTo is used because equals on BigDecimal also compares scale, and only the value 1.25
    // matters here.
    assertEquals(0, new BigDecimal("1.25").compareTo((BigDecimal) row.getValues()[2]));
  }
}
