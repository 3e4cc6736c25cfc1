package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.session.ColumnIndexes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * A client's connection to a database: a DatabaseSession over the server session the server
 * system opened for it.
 */
public class SessionConnection implements DatabaseSession {

  private ExecutionSession session;
  private Object lastInsertId;

  public SessionConnection(DatabaseSession2 session) {
    this.session = (ExecutionSession) session;
  }

  /** The server session under the connection. */
  public DatabaseSession2 getServerSession() {
    return session;
  }

  public int getStatus() {
    return session.isClosed() ? STATUS_INACTIVE : STATUS_ACTIVE;
  }

  public boolean isOpen() {
    return !session.isClosed();
  }

  public boolean isClosed() {
    return session.isClosed();
  }

  public void close() throws DatabaseException {
    session.close();
  }

  public String getCurrentUser() {
    return session.getUserName();
  }

  public String getDatabaseName() {
    return session.getDatabaseName();
  }

  public String getSchemaName() {
    return session.getSchemaName();
  }

  public String getCatalogName() {
    return session.getCatalogName();
  }

  public void setSchema(String schemaName) {
    session.setSchemaName(schemaName);
  }

  public Object getProperty(String name) {
    return session.getOption(name, 0);
  }

  public ColumnMetadata getTableDescriptor(QualifiedIdentifier name) throws DatabaseException {
    return session.getTableDefinition(name);
  }

  public void setAutoCommit(boolean value) {
    session.setAutoCommit(value);
  }

  public void setIsolation(int level) {
    session.setIsolationLevel(level);
  }

  public void beginTransaction() throws DatabaseException {
    session.beginTransaction();
  }

  public void commit() throws DatabaseException {
    session.commitTransaction();
  }

  public void rollback() throws DatabaseException {
    session.rollbackTransaction();
  }

  public boolean hasPendingChanges() {
    return session.isInTransaction();
  }

  public boolean isLocked() {
    return session.isLocked();
  }

  public DatabaseSession openSubSession() throws DatabaseException {
    return new SessionConnection(session.getSubSession());
  }

  public void checkpoint() throws DatabaseException {
    session.flush();
  }

  public Object getFieldValue(String columnName, int rowNo) throws DatabaseException {
    throw new UnsupportedOperationException("getFieldValue()");
  }

  public Object readRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    throw new UnsupportedOperationException("readRow()");
  }

  public Object writeRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    throw new UnsupportedOperationException("writeRow()");
  }

  public Object[] fetchRows(String cursor) throws DatabaseException {
    throw new UnsupportedOperationException("fetchRows()");
  }

  public TableAccessor openTable(String name, int mode) throws DatabaseException {
    throw new UnsupportedOperationException("openTable()");
  }

  public void createTable(String DDL) throws DatabaseException {
    throw new UnsupportedOperationException("createTable()");
  }

  public void dropTable(String name) throws DatabaseException {
    throw new UnsupportedOperationException("dropTable()");
  }

  /**
   * Inserts a row of the values of every user column and gives the row as written, system
   * columns first.
   */
  public Object[] insertRow(QualifiedIdentifier table, Object[] columnValues) throws DatabaseException {
    ResultInfo result = session.getTableAccessor(table).getByKey(columnValues);
    lastInsertId = result.getColumnValue(0);
    return result.getValues(ColumnIndexes.allOrdered(session.getColumnCount(table)));
  }

  /** The row id of the last row insertRow wrote. */
  public Object getLastInsertId() {
    return lastInsertId;
  }

  public boolean isEmpty() throws DatabaseException {
    throw new UnsupportedOperationException("isEmpty()");
  }

  public TableAccessor openCursor(String cursorName, int mode, int cacheSize,Object columnIndexes) throws DatabaseException {
    throw new UnsupportedOperationException("openCursor()");
  }

  public Object executeUpdate(String moreNo, int previousRowAffected, int currentRowAffected, int cacheSize, int nameIndex, Object value) throws DatabaseException {
    throw new UnsupportedOperationException("executeUpdate()");
  }

  public void truncateTable(String name) throws DatabaseException {
    throw new UnsupportedOperationException("truncateTable()");
  }
}
