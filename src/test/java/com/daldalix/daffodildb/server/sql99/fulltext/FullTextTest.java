/*
 * Tests full-text search on a docs table through SQL CONTAINS queries run on the connection's
 * ExecutionSession. open() creates the table directly in the CatalogDictionary and ends the
 * dictionary before any row goes in. ids() prepares a statement, runs it and keeps the first
 * column of each row, so result order can be asserted. The tests check rank order, that the index
 * keeps up with inserts, updates, deletes and a drop and recreate, the plan node chosen, and that
 * index creation refuses bad input without recording it.
 */
package com.daldalix.daffodildb.server.sql99.fulltext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Full-text search over a table from a session, rows in rank order. */
public class FullTextTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The catalog, schema and table name of the table open() creates; inserts and
   * FullTextIndex.create address it by this.
   */
  static final QualifiedIdentifier DOCS = new QualifiedIdentifier("users", "users", "docs");
  DatabaseSession conn;
  ExecutionSession s;

  @Before
  public void open() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("lib", "ann", "secret", null, null, null, 0);
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    conn = server.getDatabase("lib", login);
    // FullTextIndex.create receives this ExecutionSession, and all SQL is prepared on it.
    s = (ExecutionSession) ((SessionConnection) conn).getServerSession();
    CatalogDictionary d = (CatalogDictionary) s.getDataDictionary();
    // Sizes 4 and 200 pair with the INTEGER and VARCHAR columns; d.end() completes the change
    // before rows are inserted.
    d.createTable(DOCS, new String[] {"id", "body"}, new int[] {Datatype.INTEGER, Datatype.VARCHAR},
                  new int[] {4, 200}, null);
    d.end();
  }

  /**
   * When first() is false the list stays empty and getObject is never called.
   */
  List ids(String sql, Object... parameters) throws DatabaseException {
    QueryIterator it = (QueryIterator) ((PlanStatement) s.prepareStatement(sql, 0)).execute(parameters);
    List ids = new ArrayList();
    if (it.first()) {
      do {
        ids.add(((Object[]) it.getObject())[0]);
      } while (it.next());
    }
    return ids;
  }

  /**
   * The phrase first, then the keywords in order, then all of them in another order, then
   * some; the index follows inserts, updates and deletes, rows there before it was made, and
   * goes with its table.
   */
  @Test
  public void searchGivesRowsInRankOrder() throws Exception {
    // Row 1 exists before the index is made, so the searches below check that create takes in rows
    // already present.
    conn.insertRow(DOCS, new Object[] {1, "The brown, quick fox"});
    FullTextIndex.create(s, DOCS, "docs_text", "body");
    conn.insertRow(DOCS, new Object[] {2, "A quick brown fox jumps"});
    conn.insertRow(DOCS, new Object[] {3, "quick and brown and fox"});
    conn.insertRow(DOCS, new Object[] {4, "brown dog"});
    conn.insertRow(DOCS, new Object[] {5, "nothing here"});
    conn.insertRow(DOCS, new Object[] {6, "fox, quick!"});
    String query = "select id from docs where body contains ?";
    // The search text's case is ignored. Row 2 holds the phrase, 3 the words in order with others
    // between, and 1 all three out of order. Rows 4 and 6 have only some of the words, and row 5
    // has none.
    assertEquals(Arrays.asList(2, 3, 1, 4, 6), ids(query, "Quick brown FOX"));
    ((PlanStatement) s.prepareStatement("update docs set body = ? where id = 5", 0)).execute(
        new Object[] {"quick brown fox again"});
    ((PlanStatement) s.prepareStatement("delete from docs where id = 2", 0)).execute(new Object[0]);
    // After the update, row 5 holds the phrase and ranks first, and the deleted row 2 is gone.
    assertEquals(Arrays.asList(5, 3, 1, 4, 6), ids(query, "quick brown fox"));
    // CONTAINS combines with NOT, AND and OR: row 4 matches 'dog fox' without 'quick', and row 6
    // comes in by its id.
    assertEquals(Arrays.asList(4, 6),
        ids("select id from docs where body contains 'dog fox' and not body contains 'quick' or id = 6"));
    assertEquals(Arrays.asList(6, 5),
        ids("select id from docs where id > 4 and body contains 'fox quick'"));
    PreparedQueryExecutor plan = (PreparedQueryExecutor) ((QueryExpression) SqlParser.parse(
        "select id from docs where body contains 'fox'")).run(s);
    // The plan's first child is the full-text scan over the index.
    assertEquals("FullTextScan docs_text on users.users.docs",
        plan.getResultMetaData().getChildren()[0].getName());
    ((PlanStatement) s.prepareStatement("drop table docs", 0)).execute(new Object[0]);
    ((PlanStatement) s.prepareStatement("create table docs (id int, body varchar(200))", 0)).execute(new Object[0]);
    // Dropping the table took its index too, or this create would fail with DSE314 for a name in
    // use.
    FullTextIndex.create(s, DOCS, "docs_text", "body");
    conn.insertRow(DOCS, new Object[] {7, "a fox"});
    assertEquals(Arrays.asList(7), ids(query, "fox"));
  }

  /**
   * Fault: an unknown column was recorded (an index at -1: every later insert failed) and a name
   * in use taken again; both are refused, recording nothing.
   */
  @Test
  public void createRefusesUnknownColumnAndNameInUse() throws Exception {
    conn.insertRow(DOCS, new Object[] {1, "a fox"});
    assertEquals("DSE255", assertThrows(DatabaseException.class,
        () -> FullTextIndex.create(s, DOCS, "docs_text", "nobody")).getErrorCode());
    // The refused create recorded nothing, so this name is still free.
    FullTextIndex.create(s, DOCS, "docs_text", "body");
    assertEquals("DSE314", assertThrows(DatabaseException.class,
        () -> FullTextIndex.create(s, DOCS, "docs_text", "body")).getErrorCode());
    conn.insertRow(DOCS, new Object[] {2, "the fox"});
    // Inserts still work after the refusals, and both rows are found.
    assertEquals(Arrays.asList(1, 2), ids("select id from docs where body contains 'fox' order by id"));
  }
}
