/*
 * Every supported call goes through the one RemoteStatement held in connection. Methods that
 * return another connection or a statement do not hand out the remote object; they wrap it in a
 * fresh client adapter. The exception conversion keeps only the message text, so the
 * RuntimeException has no cause and the remote stack trace is not kept. All the unsupported calls
 * build their exception through one helper, so their messages share one shape.
 */
package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.TableAccessor;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.api.RemoteStatement;

import java.rmi.RemoteException;

/**
 * Client-side connection (DatabaseSession) over a remote connection. The connection's own calls
 * (user and names, autocommit, isolation, commit, rollback, close, sub-connections) make one
 * remote call each; a RemoteException becomes a RuntimeException carrying its message, as in
 * RemoteEngineWrapper.
 * SQL runs through the statements prepareStatement gives; the other calls on tables, rows and
 * cursors throw.
 */
public class RemoteDatabaseWrapper implements DatabaseSession {

  /**
   * The remote connection that every supported call forwards to; no method here reassigns it.
   */
  RemoteStatement connection;

  /**
   * No null check is made here, so a null connection only fails at the first forwarded call, with
   * a NullPointerException.
   */
  public RemoteDatabaseWrapper(RemoteStatement connection) {
    this.connection = connection;
  }

  public String getCurrentUser() throws DatabaseException {
    try {
      // Nothing is cached on this side, so each call to this or to the other name getters is a
      // round trip to the server.
      return connection.getUserName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getCatalogName() throws DatabaseException {
    try {
      return connection.getCatalogName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getSchemaName() throws DatabaseException {
    try {
      return connection.getSchemaName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void setAutoCommit(boolean value) throws DatabaseException {
    try {
      connection.setAutoCommit(value);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void setIsolation(int level) throws DatabaseException {
    try {
      // The level number is passed through unchecked; which values are accepted is decided on the
      // remote side.
      connection.setIsolationLevel(level);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void commit() throws DatabaseException {
    try {
      connection.commit();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void rollback() throws DatabaseException {
    try {
      connection.rollback();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void close() throws DatabaseException {
    try {
      // The wrapper keeps no closed flag, so any later call is still forwarded to the remote
      // connection.
      connection.close();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public DatabaseSession openSubSession() throws DatabaseException {
    try {
      // The child remote connection is wrapped in a new adapter of this class, so the child has
      // the same supported and unsupported calls as its parent.
      return new RemoteDatabaseWrapper(connection.getChild());
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** SQL text prepared on the server, run with the values of its ?. */
  public RemoteStatementWrapper prepareStatement(String sql) throws DatabaseException {
    try {
      // The SQL text is sent unchanged, and the remote statement that comes back is wrapped, so
      // callers get a RemoteStatementWrapper and never the remote object itself.
      return new RemoteStatementWrapper(connection.prepareStatement(sql));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   * Returns the exception instead of throwing it, so call sites can write throw unsupported(...),
   * and methods that return a value compile without a return statement.
   */
  private static UnsupportedOperationException unsupported(String method) {
    return new UnsupportedOperationException("Method " + method + "() not Supported on RMI");
  }

  public int getStatus() throws DatabaseException {
    // Like each method below, this fails at once without any remote call; the name in the message
    // is the method that was called.
    throw unsupported("getStatus");
  }

  public boolean isOpen() throws DatabaseException {
    throw unsupported("isOpen");
  }

  public boolean isClosed() throws DatabaseException {
    throw unsupported("isClosed");
  }

  public String getDatabaseName() throws DatabaseException {
    throw unsupported("getDatabaseName");
  }

  public void setSchema(String schemaName) throws DatabaseException {
    throw unsupported("setSchema");
  }

  public Object getProperty(String value) throws DatabaseException {
    throw unsupported("getProperty");
  }

  public void beginTransaction() throws DatabaseException {
    throw unsupported("beginTransaction");
  }

  public boolean hasPendingChanges() throws DatabaseException {
    throw unsupported("hasPendingChanges");
  }

  public boolean isLocked() throws DatabaseException {
    throw unsupported("isLocked");
  }

  public boolean isEmpty() throws DatabaseException {
    throw unsupported("isEmpty");
  }

  public void checkpoint() throws DatabaseException {
    throw unsupported("checkpoint");
  }



  /**
   * Table, row and cursor access has no remote counterpart in this class; such work has to go
   * through prepareStatement and SQL.
   */
  public ColumnMetadata getTableDescriptor(QualifiedIdentifier name) throws DatabaseException {
    throw unsupported("getTableDescriptor");
  }

  public Object getFieldValue(String columnName, int rowNo) throws DatabaseException {
    throw unsupported("getFieldValue");
  }

  public Object readRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    throw unsupported("readRow");
  }

  public Object writeRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    throw unsupported("writeRow");
  }

  public Object[] fetchRows(String cursor) throws DatabaseException {
    throw unsupported("fetchRows");
  }

  public TableAccessor openTable(String name, int mode) throws DatabaseException {
    throw unsupported("openTable");
  }

  public TableAccessor openCursor(String cursorName, int mode, int cacheSize,
                                  Object columnIndexes) throws DatabaseException {
    throw unsupported("openCursor");
  }

  public void createTable(String DDL) throws DatabaseException {
    throw unsupported("createTable");
  }

  public void dropTable(String name) throws DatabaseException {
    throw unsupported("dropTable");
  }

  public void truncateTable(String name) throws DatabaseException {
    throw unsupported("truncateTable");
  }

  public Object[] insertRow(QualifiedIdentifier table, Object[] columnValues) throws
      DatabaseException {
    throw unsupported("insertRow");
  }

  public Object getLastInsertId() throws DatabaseException {
    throw unsupported("getLastInsertId");
  }

  public Object executeUpdate(String moreNo, int previousRowAffected, int currentRowAffected,
                              int cacheSize, int nameIndex, Object value) throws
      DatabaseException {
    // None of the six arguments is read; the call throws before using any of them.
    throw unsupported("executeUpdate");
  }
}
