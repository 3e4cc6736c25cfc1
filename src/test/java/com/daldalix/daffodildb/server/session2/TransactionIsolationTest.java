package com.daldalix.daffodildb.server.session2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sessions of several clients on one table, across a restart and isolation levels. */
public class TransactionIsolationTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  Database server;

  @Before
  public void open() throws Exception {
    server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    run(connect(), "create table part (id int primary key, label varchar(16))");
  }

  DatabaseSession connect() throws DatabaseException {
    return server.getDatabase("shop", ServerSystemTest.login("ann", "secret"));
  }

  static Object run(DatabaseSession c, String sql, Object... parameters) throws DatabaseException {
    return ((PlanStatement) RowsTest.session(c).prepareStatement(sql, 0)).execute(parameters);
  }

  /** The rows a query gives, each as a list. */
  static List select(DatabaseSession c, String sql, Object... parameters) throws DatabaseException {
    QueryIterator rows = (QueryIterator) run(c, sql, parameters);
    List found = new ArrayList();
    if (rows.first()) {
      do {
        found.add(Arrays.asList((Object[]) rows.getObject()));
      } while (rows.next());
    }
    return found;
  }

  /**
   * Fault: two clients inserting rows of their own ids into one keyed table at once refused keys
   * they did not share (DSE382), broke the table's records or lost rows; a shared key is still
   * refused.
   */
  @Test
  public void twoClientsInsertIntoOneTableAtOnce() throws Exception {
    ExecutorService threads = Executors.newFixedThreadPool(2);
    try {
      for (int round = 0; round < 3; round++) {
        CyclicBarrier start = new CyclicBarrier(2);
        List<Future<Integer>> counts = new ArrayList<>();
        for (int client = 0; client < 2; client++) {
          final int first = round * 1000 + client * 100;
          counts.add(threads.submit(() -> {
            DatabaseSession c = connect();
            c.setAutoCommit(false);
            start.await();
            for (int id = first; id < first + 100; id++)
              run(c, "insert into part values (?, ?)", id, "p" + id);
            int own = select(c, "select id from part where id >= ? and id < ?", first,
                             first + 100).size();
            c.commit();
            c.close();
            return own;
          }));
        }
        assertEquals(100, (int) counts.get(0).get());
        assertEquals(100, (int) counts.get(1).get());
        assertEquals(200 * (round + 1), select(connect(), "select id from part").size());
      }
    } finally {
      threads.shutdownNow();
    }
    DatabaseSession one = connect(), two = connect();
    one.setAutoCommit(false);
    run(one, "insert into part values (999, 'x')");
    RowsTest.refused("DSE382", () -> run(two, "insert into part values (999, 'y')"));
  }

  /**
   * Fault: a row left uncommitted when the server process was killed came back after its restart
   * to the first connection (numbered as the session that wrote it).
   */
  @Test
  public void uncommittedRowIsGoneAfterAKill() throws Exception {
    DatabaseSession writer = connect();
    writer.setAutoCommit(false);
    run(writer, "insert into part values (5, 'washer')");
    server = new Database(server.getPath()); // the store files as the killed process left them
    assertEquals(list(), select(connect(), "select * from part"));
    assertEquals(list(), select(connect(), "select * from part"));
  }

  /**
   * Fault: the isolation level changed nothing. READ UNCOMMITTED reads another session's pending
   * row; under REPEATABLE READ a row read stays as read until the transaction ends: another
   * session may not change it before (DSE879), nor be read while it has it changed.
   */
  @Test
  public void isolationLevels() throws Exception {
    DatabaseSession reader = connect(), writer = connect();
    run(writer, "insert into part values (1, 'bolt')");
    writer.setAutoCommit(false);
    run(writer, "insert into part values (2, 'nut')");
    reader.setIsolation(DatabaseSession.TRANSACTION_READ_UNCOMMITTED);
    assertEquals(list(list(1, "bolt"), list(2, "nut")), select(reader, "select * from part order by id"));
    reader.setIsolation(DatabaseSession.TRANSACTION_READ_COMMITTED);
    assertEquals(list(list(1, "bolt")), select(reader, "select * from part"));
    writer.rollback();
    reader.setAutoCommit(false);
    reader.setIsolation(DatabaseSession.TRANSACTION_REPEATABLE_READ);
    assertEquals(list(list(1, "bolt")), select(reader, "select * from part"));
    RowsTest.refused("DSE879", () -> run(writer, "update part set label = 'screw' where id = 1"));
    writer.commit();
    assertEquals(list(list(1, "bolt")), select(reader, "select * from part"));
    reader.commit();
    run(writer, "update part set label = 'screw' where id = 1");
    RowsTest.refused("DSE879", () -> select(reader, "select * from part"));
    writer.commit();
    assertEquals(list(list(1, "screw")), select(reader, "select * from part"));
  }

  /** Fault: REPEATABLE READ held every row of the table (the planner's count read them all). */
  @Test
  public void repeatableReadHoldsTheRowsReadAlone() throws Exception {
    DatabaseSession reader = connect(), writer = connect();
    run(writer, "insert into part values (20, 'bolt'), (40, 'nut'), (60, 'pin')");
    reader.setAutoCommit(false);
    reader.setIsolation(DatabaseSession.TRANSACTION_REPEATABLE_READ);
    assertEquals(list(list("bolt")), select(reader, "select label from part where id = 20"));
    assertEquals(list(list(60)), select(reader, "select id from part where label = 'pin'"));
    run(writer, "update part set label = 'x' where id = 40");
    RowsTest.refused("DSE879", () -> run(writer, "update part set label = 'x' where id = 20"));
    RowsTest.refused("DSE879", () -> run(writer, "delete from part where id = 60"));
  }

  static List list(Object... values) {
    return Arrays.asList(values);
  }
}
