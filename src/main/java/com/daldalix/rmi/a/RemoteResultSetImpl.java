package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.ClientConnection;
import com.daldalix.daffodildb.server.cache.BlobSource;
import com.daldalix.daffodildb.server.cache.ClobSource;
import com.daldalix.daffodildb.server.cache.ServerBlob;
import com.daldalix.daffodildb.server.datasystem.lob.ClobStream;
import com.daldalix.daffodildb.client.ClientResultSetMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.event.ChangedRow;
import com.daldalix.daffodildb.server.event.ColumnValue;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.trigger.ConditionValues;
import com.daldalix.daffodildb.server.trigger.EventCallback;
import com.daldalix.daffodildb.server.trigger.EventSource;
import com.daldalix.daffodildb.server.trigger.UpdateContext;
import com.daldalix.daffodildb.server.trigger.UpdateEvent;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.database.general.GeneralConstants;
import com.daldalix.daffodildb.server.sql.column.ParameterList;
import com.daldalix.daffodildb.server.sql.execution.table.IndexHandle;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.rmi.api.RemoteResultSet;
import com.daldalix.rmi.api.RemoteRowUpdater;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The server side of a query's result: the rows its QueryIterator gave when the statement ran
 * (read at once, as the prepared query reuses its iterator on the next run), with their columns.
 * The position is an index into the rows, -1 before the first. A client listening on it is told
 * of the rows any session changes in the query's tables (their row-change listeners,
 * CatalogDictionary.getRowListeners).
 */
public class RemoteResultSetImpl extends UnicastRemoteObject implements RemoteResultSet {

  private ArrayList rows = new ArrayList();
  private ColumnInfo[] columns;
  private int position = -1;
  private DatabaseSession2 session;
  private TableDetail[] tables;
  /** The key of a client's listener to the conditions it is registered under, by table. */
  private HashMap listeners = new HashMap();

  public RemoteResultSetImpl(QueryIterator iterator, ColumnInfo[] columns,
                             DatabaseSession2 session, TableDetail[] tables, ArrayList lobs) throws
      DatabaseException, RemoteException {
    this.columns = columns;
    this.session = session;
    this.tables = tables;
    if (iterator.first()) {
      do {
        rows.add(remoteLobs((Object[]) iterator.getObject(), lobs, session));
      } while (iterator.next());
    }
  }

  /**
   * The row with its BLOB and CLOB values as remote objects, which a client reads and writes in
   * place: each over a ServerBlob of the value, added to the lobs its connection flushes (with
   * autocommit on, the session commits each write as it ends).
   */
  private static Object[] remoteLobs(Object[] row, ArrayList lobs, DatabaseSession2 session)
      throws RemoteException {
    row = row.clone();
    for (int i = 0; i < row.length; i++) {
      if (row[i] instanceof ClobSource) {
        ServerBlob text = lob(((ClobSource) row[i]).getBytes(), lobs);
        row[i] = new RemoteClobImpl(new ClobStream(text), text, session);
      }
      else if (row[i] instanceof BlobSource)
        row[i] = new RemoteBlobImpl(lob((BlobSource) row[i], lobs), session);
    }
    return row;
  }

  private static ServerBlob lob(BlobSource stored, ArrayList lobs) {
    ServerBlob lob = new ServerBlob(stored);
    lobs.add(lob);
    return lob;
  }

  public ColumnInformation getMetaData() {
    return new TableMetadata(columns);
  }

  public ColumnInfo[] getColumns() {
    return columns;
  }

  public int getColumnType(int column) {
    return columns[column - 1].type;
  }

  public int getRowCount() {
    return rows.size();
  }

  public void beforeFirst() {
    position = -1;
  }

  public Object[] fetchRows(int n) {
    int end = n <= 0 ? rows.size() : Math.min(rows.size(), position + 1 + n);
    Object[] found = rows.subList(position + 1, Math.max(position + 1, end)).toArray();
    position += found.length;
    return found;
  }

  public Object[] fetchRowsBackward(int n) {
    int start = Math.max(0, position - n);
    Object[] found = new Object[Math.max(0, position - start)];
    for (int i = 0; i < found.length; i++)
      found[i] = rows.get(position - 1 - i);
    position = start;
    return found;
  }

  public boolean hasNext() {
    return position + 1 < rows.size();
  }

  public Object getCurrentRow() {
    return position < 0 || position >= rows.size() ? null : rows.get(position);
  }

  public Object findRow(int[] columnNumbers, Object[] key) {
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      boolean match = true;
      for (int j = 0; match && j < columnNumbers.length; j++) {
        Object value = row[columnNumbers[j] - 1];
        match = value == null ? key[j] == null : value.equals(key[j]);
      }
      if (match) {
        position = i;
        return row;
      }
    }
    return null;
  }

  /** A row that came back from the client is another array: it is found by its values. */
  public void seekRow(Object row) throws DatabaseException {
    for (int i = 0; i < rows.size(); i++) {
      if (Arrays.deepEquals((Object[]) rows.get(i), (Object[]) row)) {
        position = i;
        return;
      }
    }
    throw new DatabaseException("DSE959", new Object[] {Arrays.deepToString((Object[]) row)});
  }

  public QueryResult getSessionInfo() {
    return new QueryResult((Object[][]) rows.toArray(new Object[rows.size()][]), columns);
  }

  /** A result keeps no warnings. */
  public void clearWarnings() {
  }

  public void close() throws DatabaseException, RemoteException {
    Object[] keys = listeners.keySet().toArray();
    for (int i = 0; i < keys.length; i++)
      setFetchDirection(((Integer) keys[i]).intValue());
    rows.clear();
    unexportObject(this, true);
  }

  /**
   * Registers the listener on every row of each table of the query, under a condition of its own
   * that every row meets (so that it alone is removed by its key).
   */
  public synchronized void setValue(final RemoteRowUpdater listener, final int key) throws
      DatabaseException {
    final RemoteResultSet handle = this;
    EventCallback callback = new EventCallback() {
      public void notifyEvents(ArrayList events) throws DatabaseException {
        ColumnValue[] changes = new ColumnValue[events.size()];
        for (int i = 0; i < changes.length; i++)
          changes[i] = changedRow((EventSource) events.get(i));
        try {
          listener.updateRows(changes, handle);
        }
        catch (RemoteException ex) {
          // the client is gone: it is told no more
          setFetchDirection(key);
        }
      }
    };
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    ConditionValues[] conditions = new ConditionValues[tables.length];
    for (int i = 0; i < tables.length; i++) {
      conditions[i] = new ConditionValues(new EveryRow(), null);
      dictionary.getRowListeners(tables[i].getQualifiedIdentifier()).register(null, conditions[i],
          null, callback, false);
    }
    listeners.put(new Integer(key), conditions);
  }

  public synchronized void setFetchDirection(int key) throws DatabaseException {
    ConditionValues[] conditions = (ConditionValues[]) listeners.remove(new Integer(key));
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    for (int i = 0; conditions != null && i < conditions.length; i++)
      dictionary.getRowListeners(tables[i].getQualifiedIdentifier()).unregister(conditions[i], null);
  }

  /** A changed row as the client is told of it: an update's and an insert's new values, a delete's old. */
  private static ChangedRow changedRow(EventSource event) throws DatabaseException {
    boolean gone = event instanceof UpdateContext;
    Object[] row = (gone ? event.getRecordVersion().getOldRow() :
                    event.getRecordVersion().getNewRow()).getValues();
    int system = GeneralConstants.SYSTEM_FIELD_NAMES.length;
    return new ChangedRow(gone ? ChangedRow.DELETE : event instanceof UpdateEvent ?
        ChangedRow.UPDATE : ChangedRow.INSERT, Arrays.copyOfRange(row, system, row.length));
  }

  /** A condition every row meets (a match is a result whose hashCode is 0). */
  private static class EveryRow implements ConditionExpression {
    public ColumnReference[] getReferencedColumns(ColumnName[] tables) {
      return new ColumnReference[0];
    }

    public Object evaluate(Object lookup) {
      return new Integer(0);
    }
  }

  private static UnsupportedOperationException unsupported(String method) {
    return new UnsupportedOperationException("Method " + method + "() not Supported on RMI");
  }

  /** The rows of a query are read only. */
  public void updateRowValue(Object value) {
    throw unsupported("updateRowValue");
  }

  public Object updateRowWhere(Object row, int[] columnNumbers, Object[] values,
                               Object position) {
    throw unsupported("updateRowWhere");
  }

  public IndexHandle getPlan() {
    throw unsupported("getPlan");
  }

  public ClientConnection getResultSetInfo() {
    throw unsupported("getResultSetInfo");
  }

  public ClientResultSetMetaData getResultSetMetaData() {
    throw unsupported("getResultSetMetaData");
  }

  public ParameterList getRowIterator() {
    throw unsupported("getRowIterator");
  }
}
