package com.daldalix.daffodildb.server.sql99.query;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import com.daldalix.daffodildb.server.sql99.query.expression.WhereClause;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Queries: selects run from a session on a database. */
public class QueryTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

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
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    conn = server.getDatabase("shop", login);
    s = (ExecutionSession) ((SessionConnection) conn).getServerSession();
    create("emp", new String[] {"id", "name", "dept", "salary", "hired"},
           new int[] {Datatype.INTEGER, Datatype.VARCHAR, Datatype.INTEGER, Datatype.INTEGER, Datatype.DATE},
           new int[] {4, 20, 4, 4, 4});
    insert("emp", 1, "ann", 10, 300, Date.valueOf("2020-01-10"));
    insert("emp", 2, "bob", 10, 200, Date.valueOf("2021-03-01"));
    insert("emp", 3, "carl", 20, 500, Date.valueOf("2019-07-15"));
    insert("emp", 4, "dora", null, null, null);
  }

  /** Records a view's query in the dictionary (VIEWS.view_definition), as CREATE VIEW does. */
  void view(String name, String query) throws DatabaseException {
    CatalogDictionary d = (CatalogDictionary) s.getDataDictionary();
    d.insert(CatalogConstants.VIEWS, new String[] {"table_catalog", "table_schema", "table_name",
             "view_definition"}, new Object[] {"users", "users", name, query});
    d.end();
  }

  void departments() throws DatabaseException {
    create("dept", new String[] {"id", "title"}, new int[] {Datatype.INTEGER, Datatype.VARCHAR},
           new int[] {4, 20});
    insert("dept", 10, "sales");
    insert("dept", 20, "labs");
    insert("dept", 30, "board");
    create("site", new String[] {"dept", "city"}, new int[] {Datatype.INTEGER, Datatype.VARCHAR},
           new int[] {4, 20});
    insert("site", 10, "rome");
    insert("site", 20, "oslo");
  }

  void create(String name, String[] columns, int[] types, int[] sizes) throws DatabaseException {
    CatalogDictionary d = (CatalogDictionary) s.getDataDictionary();
    d.createTable(table(name), columns, types, sizes, null);
    d.end();
  }

  void insert(String name, Object... values) throws DatabaseException {
    conn.insertRow(table(name), values);
  }

  PlanStatement prepare(String sql) throws DatabaseException {
    return (PlanStatement) ((QueryExpression) SqlParser.parse(sql)).run(s);
  }

  static List rows(PlanStatement statement, Object... parameters) throws DatabaseException {
    QueryIterator it = (QueryIterator) statement.execute(parameters);
    List rows = new ArrayList();
    if (it.first()) {
      do {
        rows.add(Arrays.asList((Object[]) it.getObject()));
      } while (it.next());
    }
    return rows;
  }

  List rows(String sql, Object... parameters) throws DatabaseException {
    return rows(prepare(sql), parameters);
  }

  static List list(Object... values) {
    return Arrays.asList(values);
  }

  /** Where, CASE, arithmetic and date expressions, order by, a prepared statement run twice. */
  @Test
  public void selectWhere() throws Exception {
    assertEquals(list(list(3, "carl"), list(1, "ann")),
        rows("select id, name from emp where salary > 250 and not dept = 30 order by id desc"));
    assertEquals(list(list("ann"), list("carl"), list("dora")),
        rows("select name from emp where dept in (10, 20) and id <> 2 or salary is null order by name"));
    assertEquals(list(list(2), list(3)),
        rows("select id from emp where salary between 150 and 500 and name like '_o%' or name like 'c%' order by 1"));
    assertEquals(list(list(1), list(2)),
        rows("select id from emp where dept in (select dept from emp where salary < 250) order by id asc"));
    assertEquals(list(list("ann", "low", 330, "ann!"), list("carl", "high", 550, "carl!")),
        rows("select name, case when salary > 400 then 'high' else 'low' end, salary + salary / 10, name || '!' "
             + "from emp where exists (select id from emp where dept = 20) and salary >= 300 order by name"));
    assertEquals(list(list(Date.valueOf("2020-01-20"), 418)),
        rows("select hired + 10, hired - ? from emp where id = 1", Date.valueOf("2018-11-18")));
    PlanStatement byDept = prepare("select name from emp where dept = ? order by salary desc");
    assertEquals(list(list("ann"), list("bob")), rows(byDept, 10));
    assertEquals(list(list("carl")), rows(byDept, 20));
  }

  /**
   * Fault: a subquery's condition on its own table and the enclosing query's (correlated) went down
   * to its table's plan as if on that table alone, and failed there with no enclosing row.
   */
  @Test
  public void correlatedSubquery() throws Exception {
    assertEquals(list(list("bob")), rows("select name from emp e where exists "
        + "(select id from emp f where f.dept = e.dept and f.salary > e.salary)"));
    assertEquals(list(list("ann", 1L), list("bob", 2L)), rows("select name, (select count(*) from emp f "
        + "where f.salary > e.salary) from emp e where dept = 10 order by name"));
  }

  /** Fault: IN over dates (a list or a subquery) was refused (DSE35), compared as an array. */
  @Test
  public void inOverDates() throws Exception {
    assertEquals(list(list("carl")),
        rows("select name from emp where hired in (select hired from emp where dept = 20)"));
    assertEquals(list(list("ann")),
        rows("select name from emp where hired in (?, ?)", Date.valueOf("2020-01-10"), null));
  }

  /** Fault: BIGINT arithmetic past the range of a long wrapped round to a wrong value. */
  @Test
  public void longOverflowIsRefused() throws Exception {
    try {
      rows("select ? + 1 from emp where id = 1", Long.MAX_VALUE);
      fail("past the range of a long");
    } catch (DatabaseException e) {
    }
  }

  /** Fault: an order by column number past the select list threw ArrayIndexOutOfBoundsException. */
  @Test
  public void orderByNumberPastTheSelectList() throws Exception {
    try {
      rows("select id, name from emp order by 3");
      fail("no third column");
    } catch (DatabaseException e) {
      assertEquals("DSE255", e.getErrorCode());
    }
  }

  /** Fault: a date moved by days went by 24 hours each, a day short where the clocks go back. */
  @Test
  public void dateMovesByCalendarDays() throws Exception {
    java.util.TimeZone zone = java.util.TimeZone.getDefault();
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
    try {
      assertEquals(list(list(Date.valueOf("2020-11-02"))),
          rows("select ? + 1 from emp where id = 1", Date.valueOf("2020-11-01")));
    } finally {
      java.util.TimeZone.setDefault(zone);
    }
  }

  /** Joins of two and three tables, inner and outer; a view over a join, selected from. */
  @Test
  public void joinsAndViews() throws Exception {
    departments();
    assertEquals(list(list("ann", "sales"), list("bob", "sales"), list("carl", "labs")),
        rows("select e.name, d.title from emp e join dept d on e.dept = d.id order by e.name"));
    assertEquals(list(list("ann", "rome"), list("carl", "oslo")),
        rows("select e.name, s.city from emp e inner join dept d on e.dept = d.id join site s "
             + "on s.dept = d.id where e.salary > 250 order by 1"));
    assertEquals(list(list("ann", "sales"), list("bob", "sales"), list("carl", "labs"), list("dora", null)),
        rows("select name, title from emp left outer join dept on emp.dept = dept.id order by name"));
    assertEquals(list(list(null, "board"), list("carl", "labs")),
        rows("select name, title from emp right join dept on emp.dept = dept.id where title <> 'sales' order by title"));
    assertEquals(list(list("dora", null), list(null, "board")),
        rows("select name, title from emp full join dept on emp.dept = dept.id "
             + "where emp.id is null or dept.id is null order by title"));
    assertEquals(list(list("carl", "labs", "oslo")),
        rows("select e.name, d.title, s.city from emp e, dept d, site s "
             + "where e.dept = d.id and s.dept = d.id and d.title like 'l%'"));
    view("staff", "select e.name, e.salary, e.salary / 100 as grade, d.title from emp e "
         + "join dept d on e.dept = d.id");
    assertEquals(list(list("ann", 300, 3, "sales"), list("bob", 200, 2, "sales")),
        rows("select * from staff where title = 'sales' order by name"));
    assertEquals(list(list("carl", "oslo")),
        rows("select staff.name, city from staff join site on site.dept = 20 where grade > 4"));
  }

  /**
   * Fault: a view handed the conditions on its query's columns to its query and dropped its own
   * (remainingCondition), those on its computed columns.
   */
  @Test
  public void viewKeepsItsOwnConditionWhenOthersGoToItsQuery() throws Exception {
    departments();
    view("staff", "select e.name, e.salary / 100 as grade, d.title from emp e join dept d on e.dept = d.id");
    PlanStatement both = prepare("select name from staff where title = 'sales' and grade > 2");
    assertEquals(list(list("ann")), rows(both));
    assertEquals(list(list("ann")), rows(both));
  }

  /**
   * Group by with COUNT, SUM, AVG, MIN and MAX, ALL and DISTINCT, and having; nulls are
   * ignored. Faults: COUNT(x) and AVG counted nulls; COUNT(DISTINCT) kept the values of the groups
   * before; SUM(ALL) summed each value once; the quantified functions never got their argument;
   * AVG(ALL) and SUM of a group of nulls gave a division by zero and 0, not null.
   */
  @Test
  public void groupBy() throws Exception {
    insert("emp", 5, "eve", 20, 500, null);
    insert("emp", 6, "fay", 10, null, null);
    insert("emp", 7, "gil", 20, 300, null);
    assertEquals(list(list(null, 1L, 0L, 0L, 0L, null, null, null),
                      list(10, 3L, 2L, 2L, 2L, 500, 500, 500),
                      list(20, 3L, 3L, 2L, 3L, 1300, 800, 1300)),
        rows("select dept, count(*), count(salary), count(distinct salary), count(all salary), "
             + "sum(salary), sum(distinct salary), sum(all salary) from emp group by dept order by dept"));
    assertEquals(list(list(10, 250.0, 250.0, 250.0, 200, 300),
                      list(20, 433.0, 400.0, 433.0, 300, 500)),
        rows("select dept, avg(salary), avg(distinct salary), avg(all salary), min(salary), max(salary) "
             + "from emp group by dept having count(*) > 1 order by dept"));
    assertEquals(list(list(null, null)), rows("select avg(all salary), sum(salary) from emp where dept is null"));
    assertEquals(list(list(7L, 2L)), rows("select count(*), count(distinct dept) from emp"));
  }

  /** Fault: AVG kept the sum of a TINYINT column in a byte, so 100 plus 100 wrapped to -56. */
  @Test
  public void averageOfTinyints() throws Exception {
    create("marks", new String[] {"m"}, new int[] {Datatype.TINYINT}, new int[] {1});
    insert("marks", (byte) 100);
    insert("marks", (byte) 100);
    assertEquals(list(list(100.0)), rows("select avg(m) from marks"));
  }

  /** Fault: AVG kept the sum of an INTEGER column in an int, which wrapped past 2^31 - 1. */
  @Test
  public void averageOfLargeIntegers() throws Exception {
    insert("emp", 5, "eve", 30, 2000000000, null);
    insert("emp", 6, "fay", 30, 1800000000, null);
    assertEquals(list(list(1.9E9, 1.9E9, 1.9E9)), rows("select avg(salary), avg(distinct salary),"
        + " avg(all salary) from emp where dept = 30"));
  }

  /** Fault: SUM of a LONG column cast its values to BigDecimal. */
  @Test
  public void sumOfLongs() throws Exception {
    create("counts", new String[] {"n"}, new int[] {Datatype.LONG}, new int[] {8});
    insert("counts", 5L);
    insert("counts", 7L);
    assertEquals(list(list(12L)), rows("select sum(n) from counts"));
  }

  /** A select on an indexed column goes through the index (explain) and gives the same rows. */
  @Test
  public void indexChoice() throws Exception {
    String sql = "select id, name from emp where dept = ? and salary > 100";
    List before = rows(sql, 10);
    CatalogDictionary d = (CatalogDictionary) s.getDataDictionary();
    d.insert(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog", "table_schema",
             "table_name", "IndexName", "column_name", "OrderType", "ordinal_position"},
             new Object[] {"users", "users", "emp", "emp_dept", "dept", Boolean.TRUE, 0});
    d.end();
    PreparedQueryExecutor indexed = (PreparedQueryExecutor) prepare(sql);
    assertTrue(indexed.getResultMetaData().toString(),
               indexed.getResultMetaData().toString().contains("IndexScan emp_dept on users.users.emp"));
    assertEquals(before, rows(indexed, 10));
    assertEquals(list(list(1, "ann"), list(2, "bob")), before);
    PreparedQueryExecutor scan = (PreparedQueryExecutor) prepare("select id from emp where salary > 100");
    assertTrue(scan.getResultMetaData().toString(),
               scan.getResultMetaData().toString().contains("TableScan users.users.emp"));
  }

  /** The where condition of a row statement (DELETE ... WHERE) selects the rows the row layer deletes. */
  @Test
  public void whereOfARowStatement() throws Exception {
    SearchCondition where = ((WhereClause) ((QueryExpression) SqlParser.parse(
        "select * from emp where salary < 250 or name like 'd%'"))._queryspecification1
        ._tableexpression0._Optwhereclause2)._searchcondition0;
    QualifiedIdentifier emp = table("emp");
    assertEquals(2, s.getTableAccessor(emp).deleteRows(s.getRowIterator(emp,
        QueryPlanner.where(s, emp, where))).get("rows"));
    assertEquals(list(list(1), list(3)), rows("select id from emp order by id"));
  }

  /**
   * Fault: an integer literal past a long threw NumberFormatException, and a timestamp minus a
   * timestamp threw ClassCastException instead of giving the days between them.
   */
  @Test
  public void largeLiteralAndDaysBetweenTimestamps() throws Exception {
    assertEquals(list(list(new java.math.BigDecimal("99999999999999999999"))),
        rows("select 99999999999999999999 from emp where id = 1"));
    assertEquals(list(list(2)), rows("select ? - ? from emp where id = 1",
        java.sql.Timestamp.valueOf("2020-01-03 00:00:00"),
        java.sql.Timestamp.valueOf("2020-01-01 00:00:00")));
  }

  /** Fault: an order by key naming a result column sorted by the table column of that name. */
  @Test
  public void orderByResultColumnName() throws Exception {
    assertEquals(list(list("ann"), list("bob"), list("carl"), list("dora")),
        rows("select name as dept from emp order by dept"));
  }
}
