package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.trigger.BaseExpression;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.trigger.EventCallback;
import com.daldalix.daffodildb.server.trigger.EventSource;
import com.daldalix.daffodildb.server.trigger.UpdateContext;
import com.daldalix.daffodildb.server.trigger.ValueContext;

import java.util.ArrayList;

/**
 * A row of derived columns that a session keeps up to date as the rows of a table change as the
 * session sees them (a row-change listener of the table: the session's own statements and
 * rollbacks, and the rows other sessions commit): each accumulating
 * column (trigger.AccumulatingExpression) takes the value of its expression on the rows that came
 * in and gives back that of the rows that went out; then each updater (Count, First, Max,
 * MinRowUpdater) sets its column anew from the rows the session sees for the row's key columns.
 */
public class TriggeredRow implements EventCallback {
  private RowBuffer row;
  private BaseExpression[] columns;
  private ExpressionTransformer[] updaters;
  private Object sessionId;

  public TriggeredRow(Object[] values, BaseExpression[] columns, ExpressionTransformer[] updaters,
                      Object sessionId) throws DatabaseException {
    this.row = new RowBuffer(null, values);
    this.columns = columns;
    this.updaters = updaters;
    this.sessionId = sessionId;
    refresh();
  }

  public Object[] getValues() {
    return row.getValues();
  }

  private void refresh() throws DatabaseException {
    for (int i = 0; i < updaters.length; i++)
      row = updaters[i].apply(row);
  }

  /** The session's own rows: its statements and its rollbacks. */
  public void notifyEvents(ArrayList events) throws DatabaseException {
    take(events, true);
  }

  /** Another session's rows, once its commit makes them visible. */
  public void notifyCommit(ArrayList events) throws DatabaseException {
    take(events, false);
  }

  private void take(ArrayList events, boolean own) throws DatabaseException {
    boolean taken = false;
    for (int e = 0; e < events.size(); e++) {
      EventSource event = (EventSource) events.get(e);
      if (sessionId.equals(event.getSessionId()) != own)
        continue;
      taken = true;
      RowAccessor version = event.getRecordVersion();
      RowBuffer oldRow = event instanceof ValueContext ? null : version.getOldRow();
      RowBuffer newRow = event instanceof UpdateContext ? null : version.getNewRow();
      for (int i = 0; i < columns.length; i++)
        row.setField(columns[i].getColumnPosition() - 1,
            columns[i].dispatch(row.getValues(), oldRow, newRow, (DataEvent) event));
    }
    if (taken)
      refresh();
  }
}
