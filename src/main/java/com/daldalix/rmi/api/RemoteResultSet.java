package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.ClientConnection;
import com.daldalix.daffodildb.client.ClientResultSetMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.sql.column.ParameterList;
import com.daldalix.daffodildb.server.sql.execution.table.IndexHandle;
import com.daldalix.rmi.a.ColumnInfo;
import com.daldalix.rmi.a.QueryResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The rows of a query a prepared statement ran (served by RemoteResultSetImpl), read by the
 * client through RemoteTableWrapper. Rows are Object[]s of the select list's values; columns are
 * numbered from 1. The result keeps a position: before the first row when made, on the last row
 * fetched after.
 */
public interface RemoteResultSet extends Remote {

  /** The columns of its rows (a TableMetadata). */
  ColumnInformation getMetaData() throws DatabaseException, RemoteException;

  IndexHandle getPlan() throws DatabaseException, RemoteException;

  void beforeFirst() throws DatabaseException, RemoteException;

  /** Up to n rows after the position (all that are left for n of 0 or less), in order. */
  Object[] fetchRows(int n) throws DatabaseException, RemoteException;

  /** Withdraws the result; later calls fail. */
  void close() throws DatabaseException, RemoteException;

  /** Up to n rows before the position, going back from it. */
  Object[] fetchRowsBackward(int n) throws DatabaseException, RemoteException;

  void updateRowValue(Object value) throws DatabaseException, RemoteException;

  int getColumnType(int column) throws DatabaseException, RemoteException;

  ColumnInfo[] getColumns() throws DatabaseException, RemoteException;

  int getRowCount() throws DatabaseException, RemoteException;

  /** The first row whose columns hold the key's values (null: none); the position goes there. */
  Object findRow(int[] columns, Object[] key) throws DatabaseException, RemoteException;

  Object updateRowWhere(Object row, int[] columns, Object[] values, Object position) throws
      DatabaseException, RemoteException;

  /** Puts the position on the row (one this result gave). */
  void seekRow(Object row) throws DatabaseException, RemoteException;

  /** All its rows and columns in one reply. */
  QueryResult getSessionInfo() throws DatabaseException, RemoteException;

  /** The row at the position, null before the first. */
  Object getCurrentRow() throws DatabaseException, RemoteException;

  ClientConnection getResultSetInfo() throws DatabaseException, RemoteException;

  ClientResultSetMetaData getResultSetMetaData() throws DatabaseException, RemoteException;

  void clearWarnings() throws DatabaseException, RemoteException;

  /** Whether a row follows the position. */
  boolean hasNext() throws DatabaseException, RemoteException;

  ParameterList getRowIterator() throws DatabaseException, RemoteException;

  /**
   * Adds a listener (under the key) told of the rows any session changes in the tables of the
   * query, with this result set as the handle.
   */
  void setValue(RemoteRowUpdater listener, int key) throws DatabaseException, RemoteException;

  /** Removes the listener of the key. */
  void setFetchDirection(int key) throws DatabaseException, RemoteException;
}
