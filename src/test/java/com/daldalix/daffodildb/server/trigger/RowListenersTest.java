/*
 * Tests row-change listeners that a table's listener registry notifies when rows enter, stay in or
 * leave a condition. Each test runs on a new database "shop" in a temporary folder, logs in as its
 * creator and creates items(id, qty) through the catalog dictionary. Told records the simple class
 * names of the events in each notification, so a test compares the kinds a listener received,
 * statement by statement, with the expected ones.
 */
package com.daldalix.daffodildb.server.trigger;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.session2.TableAccessor2;
import com.daldalix.daffodildb.server.sql99.query.expression.TableCondition;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Row-change listeners registered on a condition. */
public class RowListenersTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final QualifiedIdentifier ITEMS = new QualifiedIdentifier("users", "users", "items");
  ExecutionSession s;
  CatalogDictionary d;

  @Before
  public void open() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    // The login properties set below must match the user name and password given to
    // createDatabase.
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    s = (ExecutionSession) ((SessionConnection) server.getDatabase("shop", login)).getServerSession();
    d = (CatalogDictionary) s.getDataDictionary();
    d.createTable(ITEMS, new String[] {"id", "qty"}, new int[] {Datatype.INTEGER, Datatype.INTEGER},
                  new int[] {4, 4}, null);
    d.end();
  }

  /** The kinds of the events a listener was told, one list per statement. */
  static class Told implements EventCallback {
    /**
     * Gets one inner list per notifyEvents call, in call order.
     */
    List kinds = new ArrayList();

    public void notifyEvents(ArrayList events) {
      List statement = new ArrayList();
      for (Object e : events)
        statement.add(e.getClass().getSimpleName());
      kinds.add(statement);
    }
  }

  void update(int id, int qty) throws Exception {
    // Column indexes 5 and 6 address id and qty, as in the insertRow calls, and the row filter
    // matches r[5] against id.
    s.getTableAccessor(ITEMS).updateRows(s.getRowIterator(ITEMS, r -> r[5].equals(id)),
        new int[] {6}, new Object[] {qty});
  }

  /** A listener keyed by its values and one on a condition alone see rows enter and leave. */
  @Test
  public void toldOfRowsEnteringAndLeaving() throws Exception {
    Told keyed = new Told(), plain = new Told();
    d.getRowListeners(ITEMS).register(null,
        new ConditionValues(TableCondition.parse(s, ITEMS, "qty > ?"), new Object[] {5}), null, keyed, false);
    d.getRowListeners(ITEMS).register(null,
        new ConditionValues(TableCondition.parse(s, ITEMS, "qty > 10"), null), null, plain, false);
    TableAccessor2 items = s.getTableAccessor(ITEMS);
    items.insertRow(new int[] {5, 6}, new Object[] {1, 3});
    items.insertRow(new int[] {5, 6}, new Object[] {2, 7});
    update(2, 12);
    update(2, 2);
    update(1, 20);
    items.deleteRows(s.getRowIterator(ITEMS, null));
    // Tracing qty > 5: inserting (2,7) enters (ValueContext), 7 to 12 stays in (UpdateEvent), 12
    // to 2 leaves (UpdateContext), 3 to 20 enters, and the delete takes out 20 (UpdateContext);
    // statements that touch no matching row produce no list. With qty > 10, only 12, 2, 20 and the
    // delete count.
    assertEquals(List.of(List.of("ValueContext"), List.of("UpdateEvent"), List.of("UpdateContext"),
                         List.of("ValueContext"), List.of("UpdateContext")), keyed.kinds);
    assertEquals(List.of(List.of("ValueContext"), List.of("UpdateContext"), List.of("ValueContext"),
                         List.of("UpdateContext")), plain.kinds);
  }

  /** IndexedEventRegistry.reset dropped nothing: the listeners of a reset table were still told. */
  @Test
  public void resetDropsTheListeners() throws Exception {
    Told keyed = new Told();
    d.getRowListeners(ITEMS).register(null,
        new ConditionValues(TableCondition.parse(s, ITEMS, "id = ?"), new Object[] {1}), null, keyed, false);
    // After the reset, inserting id 1, which would match "id = 1", must notify nothing.
    d.getRowListeners(ITEMS).reset(ITEMS);
    s.getTableAccessor(ITEMS).insertRow(new int[] {5, 6}, new Object[] {1, 3});
    assertEquals(List.of(), keyed.kinds);
  }
}
