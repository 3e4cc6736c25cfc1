package com.daldalix.daffodildb.server.session2.handlers.events;

import com.daldalix.daffodildb.server.constraints.UniqueConstraintVerifier;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TriggerType;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.record.RowChange;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.TableCursor;
import com.daldalix.daffodildb.server.session2.trigger.TriggerActionInfo;
import com.daldalix.daffodildb.server.session2.trigger.TriggerDefinition;
import com.daldalix.daffodildb.server.session2.trigger.TriggerInfo;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TriggerStatement;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.rowset.values.NamedValue;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.trigger.EventCallback;
import com.daldalix.daffodildb.server.trigger.UpdateContext;
import com.daldalix.daffodildb.server.trigger.UpdateEvent;
import com.daldalix.daffodildb.server.trigger.ValueContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The events of the row statements of one table. Before: the statement triggers of the event
 * fire, then its row triggers for each row, then each new row must meet the table's check
 * constraints (DSE1278 names the first it fails). After: the row triggers for each row, then the
 * statement triggers. Triggers fire in the order they were defined, an update trigger only when
 * the update sets one of its columns, one with a WHEN condition only when it holds on the row's
 * old and new values (side by side); a row trigger's actions run in a context whose parameters
 * hold that row's old and new values, a statement trigger's in one that holds every row. Last,
 * the table's row-change listeners are told of the rows (CatalogDictionary.getRowListeners).
 * While a Statement of the table runs, its row calls fire the row triggers alone.
 */
public class TableEvents implements TableEventHandler {

  private QualifiedIdentifier table;
  private CatalogDictionary dictionary;

  public TableEvents(QualifiedIdentifier table, CatalogDictionary dictionary) {
    this.table = table;
    this.dictionary = dictionary;
  }

  private void checkRows(SessionContext context) throws DatabaseException {
    HashMap checks = dictionary.getChecks(table, context.getDatabaseSession());
    if (checks.isEmpty())
      return;
    Parameters rows = context.getParameters();
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] row = rows.getNewRow(r);
      for (Iterator it = checks.entrySet().iterator(); row != null && it.hasNext(); ) {
        Map.Entry check = (Map.Entry) it.next();
        if (!((RowCondition) check.getValue()).matches(row))
          throw new DatabaseException("DSE1278", new Object[] {check.getKey()});
      }
    }
  }

  private void fire(SessionContext context, TriggerType timing, String event, int[] columns) throws
      DatabaseException {
    DatabaseSession2 session = context.getDatabaseSession();
    TriggerInfo[] rowTriggers = event.equals("INSERT") ?
        session.getInsertTriggers(table, timing, context) : event.equals("UPDATE") ?
        session.getUpdateTriggers(table, timing, context, columns) :
        session.getDeleteTriggers(table, timing, context);
    Parameters rows = context.getParameters();
    Statement statement = (Statement) session.getNamedValue(Statement.key(table));
    if (statement != null && !statement.event.equals(event))
      statement = null;
    for (int r = 0; statement != null && timing == TriggerType.AFTER && r < rows.getRowCount(); r++)
      statement.add(rows.getOldRow(r), rows.getNewRow(r));
    TriggerInfo[] statementTriggers = statement != null ? null :
        session.getStatementTriggers(table, timing, context);
    if (timing == TriggerType.BEFORE)
      run(statementTriggers, event, columns, rows, session, context);
    for (int r = 0; rowTriggers != null && r < rows.getRowCount(); r++) {
      RowChange row = new RowChange();
      row.add(rows.getOldRow(r), rows.getNewRow(r));
      run(rowTriggers, event, columns, row, session, context);
    }
    if (timing == TriggerType.AFTER)
      run(statementTriggers, event, columns, rows, session, context);
  }

  /** Runs the triggers of the event; of an update of the columns, those of any of them alone. */
  private void run(TriggerInfo[] triggers, String event, int[] columns, Parameters rows,
                   DatabaseSession2 session, SessionContext context) throws DatabaseException {
    for (int t = 0; triggers != null && t < triggers.length; t++) {
      if (!event.equalsIgnoreCase(triggers[t].getEvent()) || !affects(triggers[t], columns))
        continue;
      RangeBound when = triggers[t].getWhenClause();
      if (when != null && !when.test(new QueryRow(TriggerStatement.rows(rows,
          session.getColumnCount(table)), null, session)))
        continue;
      TableCursor nested = (TableCursor) session.getSessionContext();
      nested.setUniqueKeys(context.getConstraintChecker());
      nested.setParameters(rows);
      nested.setTriggerMode(true);
      TriggerActionInfo[] actions = triggers[t].getActionSets();
      for (int a = 0; a < actions.length; a++) {
        if (actions[a].getPlan() != null)
          actions[a].getPlan().execute(nested);
      }
    }
  }

  /** Whether an update of the columns (null: not an update) fires the trigger (UPDATE OF). */
  private static boolean affects(TriggerInfo trigger, int[] columns) {
    for (int i = 0; columns != null && i < columns.length; i++)
      if (((TriggerDefinition) trigger).affectsColumn(columns[i]))
        return true;
    return columns == null;
  }

  /**
   * Tells the listeners whose condition the rows meet or met, each once with all its events: an
   * inserted row (no old row) as a ValueContext, a deleted one (no new row) as an UpdateContext,
   * an updated one as an UpdateEvent (its new values of the updated columns; all with none): of a
   * row statement (notifyEvents), or of the rows a session's commit makes visible to the others
   * (notifyCommit).
   */
  public static void tell(CatalogDictionary dictionary, QualifiedIdentifier table, Parameters rows,
                          String session, int[] columns, boolean commit) throws DatabaseException {
    HashMap told = new HashMap();
    for (int r = 0; r < rows.getRowCount(); r++) {
      Object[] oldRow = rows.getOldRow(r), newRow = rows.getNewRow(r);
      RowAccessor version = new RowAccessor(oldRow == null ? null : new RowBuffer(null, oldRow),
          newRow == null ? null : new RowBuffer(null, newRow));
      DataEvent change = oldRow == null ?
          new ValueContext(table, version, session, columns, newRow) : newRow == null ?
          (DataEvent) new UpdateContext(table, version, session, null, null) :
          new UpdateEvent(table, version, session, columns, version.getNewRow().getValues(columns),
              null, null);
      dictionary.getRowListeners(table).collectAffected(change, told, 0);
    }
    for (Iterator it = told.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry listener = (Map.Entry) it.next();
      if (commit)
        ((EventCallback) listener.getKey()).notifyCommit((ArrayList) listener.getValue());
      else
        ((EventCallback) listener.getKey()).notifyEvents((ArrayList) listener.getValue());
    }
  }

  private void tell(SessionContext context, int[] columns) throws DatabaseException {
    ((TableRowRetriever) context.getSessionHandle().getRowRetriever(table)).told(
        context.getParameters());
    tell(dictionary, table, context.getParameters(), context.getSessionHandle().getSessionId(),
         columns, false);
  }

  public void beforeInsert(SessionContext context) throws DatabaseException {
    fire(context, TriggerType.BEFORE, "INSERT", null);
    checkRows(context);
  }

  public void afterInsert(SessionContext context) throws DatabaseException {
    fire(context, TriggerType.AFTER, "INSERT", null);
    tell(context, null);
  }

  public void beforeUpdate(int[] columns, SessionContext context) throws DatabaseException {
    fire(context, TriggerType.BEFORE, "UPDATE", columns);
    checkRows(context);
  }

  public void afterUpdate(int[] columns, SessionContext context) throws DatabaseException {
    fire(context, TriggerType.AFTER, "UPDATE", columns);
    tell(context, columns);
  }

  public void beforeDelete(SessionContext context) throws DatabaseException {
    fire(context, TriggerType.BEFORE, "DELETE", null);
  }

  public void afterDelete(SessionContext context) throws DatabaseException {
    fire(context, TriggerType.AFTER, "DELETE", null);
    tell(context, null);
  }

  /**
   * An SQL row statement that changes the table's rows in one row call per row: its statement
   * triggers fire once, the before ones as it starts (before its first row change), the after
   * ones at end (after its last, with every row it changed; none too). The session keeps it by
   * the table's name from start to close; the row calls between fire only the row triggers and
   * add their rows to it. The table's primary and unique keys are checked once at end, on every
   * row it wrote (so a key may pass through a value another row still holds).
   */
  public static class Statement extends RowChange implements NamedValue {
    private DatabaseSession2 session;
    private QualifiedIdentifier table;
    private String event;
    private NamedValue outer;
    private UniqueConstraintVerifier keys;
    private int[] keyColumns;
    private int[] columns;

    public Statement(DatabaseSession2 session, QualifiedIdentifier table, String event) throws
        DatabaseException {
      this(session, table, event, null);
    }

    /** An update of the columns: a trigger of columns (UPDATE OF) fires when it sets one. */
    public Statement(DatabaseSession2 session, QualifiedIdentifier table, String event,
                     int[] columns) throws DatabaseException {
      this.session = session;
      this.table = table;
      this.event = event;
      this.columns = columns;
      fire(TriggerType.BEFORE);
      outer = session.getNamedValue(key(table));
      session.setNamedValue(key(table), this);
    }

    static String key(QualifiedIdentifier table) {
      return "statement " + table.getIdentifier().toUpperCase();
    }

    /** Ends the statement's row calls (also when one failed). */
    public void close() {
      session.setNamedValue(key(table), outer);
    }

    /** The statement of the event running on the table in the session, or null. */
    public static Statement running(DatabaseSession2 session, QualifiedIdentifier table,
                                   String event) {
      Statement statement = (Statement) session.getNamedValue(key(table));
      return statement != null && statement.event.equals(event) ? statement : null;
    }

    /** Has the keys of the table checked at end, on the columns its row calls set. */
    public void checkKeysAtEnd(UniqueConstraintVerifier keys, int[] columns) {
      this.keys = keys;
      keyColumns = columns;
    }

    /** Checks the keys, then fires the after statement triggers, once it has changed all its rows. */
    public void end() throws DatabaseException {
      if (keys != null) {
        SessionContext context = session.getSessionContext();
        context.setParameters(this);
        keys.verifyChangedRows(keyColumns, session, context);
      }
      fire(TriggerType.AFTER);
    }

    private void fire(TriggerType timing) throws DatabaseException {
      SessionContext context = session.getSessionContext();
      context.setParameters(this);
      new TableEvents(table, null).run(session.getStatementTriggers(table, timing, context), event,
                                       columns, this, session, context);
    }
  }
}
