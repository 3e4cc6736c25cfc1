package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.ClientConnection;
import com.daldalix.daffodildb.client.ClientResultSetMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.sql.column.ParameterList;
import com.daldalix.daffodildb.server.sql.execution.table.IndexHandle;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.rmi.api.RemoteResultSet;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The server side of a query's result: the rows its QueryIterator gave when the statement ran
 * (read at once, as the prepared query reuses its iterator on the next run), with their columns.
 * The position is an index into the rows, -1 before the first.
 */
public class RemoteResultSetImpl extends UnicastRemoteObject implements RemoteResultSet {

  private ArrayList rows = new ArrayList();
  private ColumnInfo[] columns;
  private int position = -1;

  public RemoteResultSetImpl(QueryIterator iterator, ColumnInfo[] columns) throws
      DatabaseException, RemoteException {
    this.columns = columns;
    if (iterator.first()) {
      do {
        rows.add(iterator.getObject());
      } while (iterator.next());
    }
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

  public void close() throws RemoteException {
    rows.clear();
    unexportObject(this, true);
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
