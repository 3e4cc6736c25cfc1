/*
 * Declares what a client connection on one database offers: transaction control, table, cursor and
 * row access, and the names of its current user, database, schema and catalog.
 * Database.getDatabase(String, Properties) hands one out. It is a SessionConnection over a server
 * session that was checked against the catalog's users, and the login is written to the database's
 * transaction log when its statements are logged. Every operation may throw DatabaseException, so
 * callers handle failures from the session underneath.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

public interface DatabaseSession {
  /**
   * Status codes: 0 means inactive and 1 means active.
   */
  public static final int STATUS_INACTIVE = 0;
  public static final int STATUS_ACTIVE = 1;

  /**
   * Isolation levels run from 0 (weakest) to 3 (strongest), in the order of the SQL standard
   * levels. They differ from java.sql.Connection's 1, 2, 4 and 8, so JDBC values must be mapped
   * rather than passed through.
   */
  public static final int TRANSACTION_READ_UNCOMMITTED = 0;
  public static final int TRANSACTION_READ_COMMITTED = 1;
  public static final int TRANSACTION_REPEATABLE_READ = 2;
  public static final int TRANSACTION_SERIALIZABLE = 3;

  /**
   * Meant to report one of the two STATUS_ codes above.
   */
  public int getStatus() throws DatabaseException;

  public Object getFieldValue(String columnName, int rowNo) throws
      DatabaseException;

  public Object getProperty(String value) throws DatabaseException;

  public ColumnMetadata getTableDescriptor(QualifiedIdentifier name) throws
      DatabaseException;

  public void beginTransaction() throws DatabaseException;

  public void commit() throws DatabaseException;

  public void rollback() throws DatabaseException;

  /**
   * The column is addressed by name, with a start position and a length for the span read.
   */
  public Object readRow(String columnName, int startIndex, int lenth) throws DatabaseException;

  /**
   * Takes the same three arguments as readRow, naming the column and the span written.
   */
  public Object writeRow(String columnName, int startIndex, int lenth) throws DatabaseException;

  public boolean isOpen() throws DatabaseException;

  public boolean isClosed() throws DatabaseException;

  /** Ends the connection, dropping what it had not committed. */
  public void close() throws DatabaseException;

  /**
   * Switching auto-commit changes when work becomes visible, so it belongs between transactions
   * rather than in the middle of one.
   */
  public void setAutoCommit(boolean value) throws DatabaseException;

  /**
   * Takes one of the TRANSACTION_ constants, 0 to 3, not a java.sql.Connection value.
   */
  public void setIsolation(int level) throws DatabaseException;

  public Object[] fetchRows(String cursor) throws DatabaseException;

  /**
   * The sub-session returned is a DatabaseSession of its own on the same connection's database.
   */
  public DatabaseSession openSubSession() throws DatabaseException;

  public TableAccessor openTable(String name, int mode) throws DatabaseException;

  public void createTable(String DDL) throws DatabaseException;

  public void dropTable(String name) throws DatabaseException;

  public String getCurrentUser() throws DatabaseException;

  public String getDatabaseName() throws DatabaseException;

  public String getSchemaName() throws DatabaseException;

  public String getCatalogName() throws DatabaseException;

  public void checkpoint() throws DatabaseException;

  /**
   * Takes the table by its qualified name and the values in column order.
   */
  public Object[] insertRow(QualifiedIdentifier table, Object[] columnValues) throws DatabaseException;

  public boolean hasPendingChanges() throws DatabaseException;

  public Object getLastInsertId() throws DatabaseException;

  public boolean isEmpty() throws DatabaseException;

  public TableAccessor openCursor(String cursorName, int mode, int cacheSize,Object columnIndexes) throws DatabaseException;

  public Object executeUpdate(String moreNo, int previousRowAffected,
                              int currentRowAffected, int cacheSize,
                              int nameIndex, Object value) throws
      DatabaseException;

  public void truncateTable(String name) throws DatabaseException;

  public boolean isLocked() throws DatabaseException;

  /**
   * Changes the schema that later unqualified names resolve against.
   */
  public void setSchema(String schemaName) throws DatabaseException;
}
