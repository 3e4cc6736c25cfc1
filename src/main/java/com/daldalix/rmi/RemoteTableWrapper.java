/*
 * Adapts a RemoteResultSet to the local DataSource used for result rows. Navigation, fetch,
 * update, lookup and metadata calls each forward to one remote call, and any RemoteException
 * becomes a RuntimeException carrying only its message. The cached rows and columns come from a
 * single QueryResult fetched on first use and shared by both getters. Event, reference, key and
 * comparator members throw UnsupportedOperationException. RemoteEventListenerImpl reads the
 * remoteTable field of a cursor to use it as the key for event registrations.
 */
package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.ClientConnection;
import com.daldalix.daffodildb.client.ClientResultSetMetaData;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.column.ParameterList;
import com.daldalix.rmi.a.ColumnInfo;
import com.daldalix.daffodildb.server.sql.reference.column.ReferenceColumn;
import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.execution.table.ReferenceValue;
import com.daldalix.daffodildb.server.sql.execution.table.IndexHandle;
import com.daldalix.daffodildb.server.sql.execution.accessor.ColumnCharacteristics;
import com.daldalix.daffodildb.server.sql.execution.table.DataSource;
import com.daldalix.daffodildb.server.sql.row.ReferenceKey;
import com.daldalix.daffodildb.server.event.ColumnValue;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.rmi.a.QueryResult;
import com.daldalix.rmi.api.RemoteResultSet;

import java.rmi.RemoteException;
import java.util.Comparator;

public class RemoteTableWrapper implements DataSource {

  /**
   * Package-visible so RemoteEventListenerImpl can reach the remote result set behind a cursor; it
   * is set once in the constructor and not reassigned here.
   */
  RemoteResultSet remoteTable;
  /**
   * Null until getCachedRows or getCachedColumns first runs; afterwards both read the same
   * QueryResult, so later server-side changes are not seen through these two getters.
   */
  QueryResult cache;

  /**
   * The remote result set is stored as given; no remote call is made until a method is used.
   */
  public RemoteTableWrapper(RemoteResultSet remoteTable) {
    this.remoteTable = remoteTable;
  }

  /**
   * @return ColumnInformation
   * @throws DatabaseException
   */
  public ColumnInformation getDataDictionary() throws DatabaseException {
    try {
      // getDataDictionary and getTableSchema read the same remote metadata; here it is returned as
      // ColumnInformation.
      return remoteTable.getMetaData();
    }
    catch (RemoteException ex) {
      // Only the message survives: the RemoteException type and cause are dropped, and callers get
      // an unchecked exception instead of a DatabaseException.
      throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @return IndexHandle
   * @throws DatabaseException
   */
  public IndexHandle getTableInfo() throws DatabaseException {
    try {
      // The reply of the remote getPlan call is returned as this source's IndexHandle without
      // wrapping.
      return remoteTable.getPlan();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @throws DatabaseException
   */
  public void beforeFirst() throws DatabaseException {
    try {
      remoteTable.beforeFirst();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param flag int
   * @throws DatabaseException
   * @return Object[]
   */
  public Object[] fetchRows(int flag) throws DatabaseException {
    try {
      // flag is passed through unchanged; the content of the returned array is decided by the
      // remote side.
      return remoteTable.fetchRows(flag);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @throws DatabaseException
   */
  public void close() throws DatabaseException {
    try {
      // The local cache is not cleared, so if it was filled before close, getCachedRows and
      // getCachedColumns still answer from it without a remote call.
      remoteTable.close();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @param numberOfRows int
   * @throws DatabaseException
   * @return Object[]
   */
  public Object[] fetchPreviousRows(int numberOfRows) throws DatabaseException {
    try {
      // numberOfRows goes to the remote backward fetch unchanged.
      return remoteTable.fetchRowsBackward(numberOfRows);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param value The value to be setted Object
   * @throws DatabaseException
   */

  public void setCurrentRow(Object value) throws DatabaseException {
    try {
      // The value is sent to the remote updateRowValue call; nothing is kept locally.
      remoteTable.updateRowValue(value);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   * Gives type of the given table column.
   *
   * @param columnNumber int
   * @return int type of the table columnNumber.
   * @throws DatabaseException
   */
  public int getColumnType(int columnNumber) throws DatabaseException {
    try {
      // columnNumber is passed as is, so its numbering is whatever the remote result set uses.
      return remoteTable.getColumnType(columnNumber);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   * it will return the column infos of table.
   * @return ColumnInfo[]
   * @throws DatabaseException
   */
  public ColumnInfo[] getColumnInfos() throws DatabaseException {
    // colInfo starts null and is returned as the remote call left it, so a null reply reaches the
    // caller as null.
    ColumnInfo[] colInfo = null;
    try {
      colInfo = remoteTable.getColumns();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
    return colInfo;
  }

  /**
   *
   * @return ColumnCharacteristics
   * @throws DatabaseException
   */
  public ColumnCharacteristics getTableSchema() throws DatabaseException {
    try {
      // The metadata getDataDictionary returns is cast to ColumnCharacteristics; a reply of
      // another type throws ClassCastException rather than the RuntimeException used for remote
      // failures.
      return (ColumnCharacteristics)remoteTable.getMetaData();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @return int
   * @throws DatabaseException
   */
  public int getRowCount() throws DatabaseException {
    try {
      // Each call asks the server again; the count is not cached.
      return remoteTable.getRowCount();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }

  }

  /**
   *
   * @param columnsNumber int[]
   * @param key Object[]
   * @throws DatabaseException
   * @return Object
   */
  public Object lookupRow(int[] columnsNumber, Object[] key) throws
      DatabaseException {

    try {
      return remoteTable.findRow(columnsNumber, key);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param probaleMatch Object
   * @param columnNumbers int[]
   * @param changedValues Object[]
   * @param navigatorObject Object
   * @throws DatabaseException
   * @return Object
   */
  public Object updateColumns(Object probaleMatch, int[] columnNumbers,
                              Object[] changedValues, Object navigatorObject) throws
      DatabaseException {
    try {
      // probaleMatch and navigatorObject are forwarded unchanged with the column numbers and new
      // values, and the remote reply is returned as is.
      return remoteTable.updateRowWhere(probaleMatch, columnNumbers,
                                        changedValues, navigatorObject);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param navigatorObject Object
   * @throws DatabaseException
   */
  public void seekRow(Object navigatorObject) throws DatabaseException {
    try {
      remoteTable.seekRow(navigatorObject);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return Object[][]
   * @throws DatabaseException
   */
  public Object[][] getCachedRows() throws DatabaseException {
    try {
    // The first of getCachedRows or getCachedColumns makes the remote getSessionInfo call and
    // stores its result; every later call of either reuses it with no round trip. If the remote
    // call fails the cache stays null, so the next call tries again.
    if(cache == null)cache = remoteTable.getSessionInfo();
    return cache.getRows();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return ColumnDescriptor[]
   * @throws DatabaseException
   */
  public ColumnDescriptor[] getCachedColumns() throws DatabaseException {
    try {
    // Shares the cache with getCachedRows, so once filled, rows and columns come from the same
    // QueryResult.
    if(cache == null)cache = remoteTable.getSessionInfo();
    return cache.getColumns();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param dropedWarnings ColumnValue
   * @throws DatabaseException
   * @return ColumnValue[]
   */
  public ColumnValue[] getDeletedEvents2(ColumnValue dropedWarnings) throws
      DatabaseException {
    // The event getters, setType2, refreshRow2, getRowKey, the reference lookups and getComparator
    // all throw UnsupportedOperationException whatever their arguments.
    throw new UnsupportedOperationException(
        "Method getDeletedEvents() not yet implemented.");
  }

  /**
   *
   * @param addedWarnings ColumnValue
   * @throws DatabaseException
   * @return ColumnValue[]
   */
  public ColumnValue[] getInsertedEvents2(ColumnValue addedWarnings) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getInsertedEvents() not yet implemented.");
  }

  /**
   *
   * @param updatedWarnings ColumnValue
   * @throws DatabaseException
   * @return ColumnValue[]
   */
  public ColumnValue[] getUpdatedEvents2(ColumnValue updatedWarnings) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getUpdatedEvents() not yet implemented.");
  }

  /**
   *
   * Returns the current row of the remote table.
   * @return Object
   * @throws DatabaseException
   */
  public Object getCurrentValue() throws DatabaseException {
    try {
      // The current row is not kept locally, so each call is a remote round trip.
      return remoteTable.getCurrentRow();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param type int
   * @throws DatabaseException
   */
  public void setType2(int type) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method setType() not yet implemented.");
  }

  /**
   *
   * @return ClientConnection
   * @throws DatabaseException
   */
  public ClientConnection getClientSession() throws DatabaseException {
    try {
      // getClientSession and getClientInfo return the replies of the remote info and metadata
      // calls unwrapped.
      return remoteTable.getResultSetInfo();
    }
    catch (RemoteException ex) {      throw new RuntimeException(ex.getMessage());
    }
  }

  public ClientResultSetMetaData getClientInfo() throws DatabaseException {
    try {
    return remoteTable.getResultSetMetaData();
    }
    catch (RemoteException ex) {      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return Comparator
   * @throws DatabaseException
   */
  public Comparator getComparator() throws DatabaseException {
    throw new UnsupportedOperationException();
  }

  /**
   *
   * @param object Object
   * @throws DatabaseException
   * @return Object
   */
  public Object refreshRow2(Object object) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method refreshRow() not yet implemented.");
  }

  public Object getRowKey() throws DatabaseException {
    throw new UnsupportedOperationException();
  }


  public void clearWarnings() throws DatabaseException {
    try {
      // Warnings are cleared on the remote result set; this wrapper keeps no warning state of its
      // own.
      remoteTable.clearWarnings();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param reference ReferenceKey
   * @throws DatabaseException
   * @return Object
   */
  public Object getColumnValueForReference2(ReferenceKey reference) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnValueForReference() not yet implemented.");
  }

  /**
   *
   * @param refColumn ReferenceColumn
   * @param nestedTableSession TableSession
   * @return ReferenceValue
   * @throws DatabaseException
   */
  public ReferenceValue getReferenceColumn(ReferenceColumn refColumn,
                                           DatabaseSession2 nestedTableSession) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getColumnValueForReference() not yet implemented.");
  }

  /**
   *
   * @param value Object
   * @param prefSetColumnNumber int
   * @param prefSetColumnValues Object[]
   * @throws DatabaseException
   * @return Object
   */
  public Object getUpdatedEffectForChainedCol2(Object value,
                                               int prefSetColumnNumber, Object[] prefSetColumnValues) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "getUpdatedEffectForChainedCol() Not Supported");
  }





  public boolean hasMoreRows() throws DatabaseException {
    try {
      // Each check is a remote round trip, so a loop driven by hasMoreRows makes one remote call
      // per test.
      return remoteTable.hasNext();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ParameterList getRowCursor() throws DatabaseException {
    try {
      // The ParameterList from the remote getRowIterator is handed back unwrapped.
      return remoteTable.getRowIterator();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }
}
