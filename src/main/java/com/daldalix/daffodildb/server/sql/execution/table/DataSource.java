/*
 * Declares what a client can do with a statement's result: move through it, fetch rows forward or
 * backward in batches, find and update rows by column numbers, and read its column metadata,
 * session and row keys. Several types share short names across packages, so the imports fix which
 * ones apply here.
 */
package com.daldalix.daffodildb.server.sql.execution.table;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.ClientConnection;
import com.daldalix.daffodildb.client.ClientResultSetMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.event.Cursor;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql.column.ParameterList;
import com.daldalix.daffodildb.server.sql.execution.accessor.ColumnCharacteristics;
import com.daldalix.daffodildb.server.sql.reference.column.ReferenceColumn;
import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;
import com.daldalix.rmi.a.ColumnInfo;

import java.util.Comparator;

/**
 * The rows of a statement's result as a client reads them (RemoteTableWrapper over a remote
 * result set): rows are Object[]s of the select list's values, columns numbered from 1. A client
 * listens on it for the rows other sessions change (EventDispatcher).
 */
public interface DataSource extends Cursor {

  ColumnInformation getDataDictionary() throws DatabaseException;

  IndexHandle getTableInfo() throws DatabaseException;

  void beforeFirst() throws DatabaseException;

  Object[] fetchRows(int flag) throws DatabaseException;

  void close() throws DatabaseException;

  /**
   * numberOfRows is a count of rows to read backward, while fetchRows takes a flag rather than a
   * count.
   */
  Object[] fetchPreviousRows(int numberOfRows) throws DatabaseException;

  void setCurrentRow(Object value) throws DatabaseException;

  int getColumnType(int columnNumber) throws DatabaseException;

  ColumnInfo[] getColumnInfos() throws DatabaseException;

  ColumnCharacteristics getTableSchema() throws DatabaseException;

  int getRowCount() throws DatabaseException;

  /**
   * columnsNumber and key are arrays that go together by position, each key value standing against
   * the column number at the same index.
   */
  Object lookupRow(int[] columnsNumber, Object[] key) throws DatabaseException;

  /**
   * columnNumbers and changedValues likewise go together by position, and the result comes back as
   * a plain Object.
   */
  Object updateColumns(Object probaleMatch, int[] columnNumbers, Object[] changedValues,
                       Object navigatorObject) throws DatabaseException;

  void seekRow(Object navigatorObject) throws DatabaseException;

  Object[][] getCachedRows() throws DatabaseException;

  /**
   * These descriptors are the sql99.query.columns kind, not the sql.metadata or sql.descriptor
   * ColumnDescriptor, and describe the rows that getCachedRows returns.
   */
  ColumnDescriptor[] getCachedColumns() throws DatabaseException;

  Object getCurrentValue() throws DatabaseException;

  ClientConnection getClientSession() throws DatabaseException;

  ClientResultSetMetaData getClientInfo() throws DatabaseException;

  Comparator getComparator() throws DatabaseException;

  Object getRowKey() throws DatabaseException;

  void clearWarnings() throws DatabaseException;

  ReferenceValue getReferenceColumn(ReferenceColumn refColumn, DatabaseSession2 nestedTableSession)
      throws DatabaseException;

  boolean hasMoreRows() throws DatabaseException;

  ParameterList getRowCursor() throws DatabaseException;
}
