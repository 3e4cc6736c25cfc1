package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Issue 11 (A): SQL statements run from a session: definitions, row and transaction statements. */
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
    return ((PlanStatement) s.getValue(sql, 0)).execute(parameters);
  }

  static QualifiedIdentifier table(String name) {
    return RowsTest.table(name);
  }

  /**
   * Job 1: a table with a column of each type; rows go in and come back; once it is dropped, a
   * read of it is refused (DSE959).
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
    conn.insertRow(table("every"), values);
    List rows = RowsTest.rows(s, table("every"));
    assertEquals(1, rows.size());
    List row = (List) rows.get(0);
    for (int i = 0; i < values.length - 2; i++)
      assertEquals("column " + i, values[i], row.get(i));
    assertArrayEquals(new byte[] {1, 2, 3, 4}, (byte[]) row.get(19));
    assertArrayEquals(new byte[] {5}, (byte[]) row.get(20));
    run("drop table every");
    RowsTest.refused("DSE959", () -> RowsTest.rows(s, table("every")));
  }
}
