package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.record.ResultInfo;
import com.daldalix.daffodildb.server.session.ColumnIndexes;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.dml.CurrentOfClause;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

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

  public void setAutoCommit(boolean value) throws DatabaseException {
    session.setAutoCommit(value);
    log(value ? CommandConstants.ACTION_AUTO_COMMIT_ON : CommandConstants.ACTION_AUTO_COMMIT_OFF);
  }

  public void setIsolation(int level) {
    session.setIsolationLevel(level);
  }

  public void beginTransaction() throws DatabaseException {
    session.beginTransaction();
    log(CommandConstants.ACTION_BEGIN_TRANSACTION);
  }

  public void commit() throws DatabaseException {
    session.commitTransaction();
    log(CommandConstants.ACTION_COMMIT);
  }

  public void rollback() throws DatabaseException {
    session.rollbackTransaction();
    log(CommandConstants.ACTION_ROLLBACK);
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
    log(CommandConstants.ACTION_CHECKPOINT);
  }

  public Object getFieldValue(String columnName, int rowNo) throws DatabaseException {
    throw new UnsupportedOperationException("getFieldValue()");
  }

  /** Runs SQL text with no parameters and gives its result (a query its rows). */
  public Object readRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    return ((PlanStatement) session.prepareStatement(columnName, startIndex)).execute(new Object[0]);
  }

  public Object writeRow(String columnName, int startIndex, int lenth) throws DatabaseException {
    throw new UnsupportedOperationException("writeRow()");
  }

  /** The rows (Object[] each) of a query with no parameters. */
  public Object[] fetchRows(String cursor) throws DatabaseException {
    QueryIterator rows = (QueryIterator) readRow(cursor, 0, 0);
    ArrayList found = new ArrayList();
    if (rows.first()) {
      do {
        found.add(rows.getObject());
      } while (rows.next());
    }
    return found.toArray();
  }

  /** SQL text prepared in the session: each row operation runs it with the values given. */
  public TableAccessor openTable(String name, int mode) throws DatabaseException {
    return new StatementAccessor((PlanStatement) session.prepareStatement(name, mode), mode);
  }

  /** Runs a CREATE TABLE statement. */
  public void createTable(String DDL) throws DatabaseException {
    StatementSupport.prepareStatement(session, DDL, 0, null).execute(new Object[0]);
    log(CommandConstants.ACTION_CREATE_TABLE, DDL);
  }

  public void dropTable(String name) throws DatabaseException {
    session.dropTable(SchemaUtility.qualify(session, name));
    log(CommandConstants.ACTION_DROP_TABLE, name);
  }

  /**
   * Inserts a row of the values of every user column and gives the row as written, system
   * columns first.
   */
  public Object[] insertRow(QualifiedIdentifier table, Object[] columnValues) throws DatabaseException {
    ResultInfo result = session.getTableAccessor(table).insertRow(columnValues);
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

  /**
   * The positioned statements on the row the session's open cursor of the name is on (see
   * DatabaseSession2.setCursorName), as openTable gives SQL text: MODE_DELETE deletes it, any
   * other mode updates the columns columnIndexes names (String[]) to the values given (UPDATE or
   * DELETE on the cursor's table WHERE CURRENT OF it). closeRowSource closes the cursor. The
   * cursor's rows are read whole, so cacheSize is not used.
   */
  public TableAccessor openCursor(final String cursorName, int mode, int cacheSize,Object columnIndexes) throws DatabaseException {
    String sql = " " + CurrentOfClause.table(session, cursorName).getIdentifier() + " ";
    String[] columns = (String[]) columnIndexes;
    for (int i = 0; mode != TableAccessor.MODE_DELETE && i < columns.length; i++)
      sql += (i == 0 ? "SET " : ", ") + columns[i] + " = ?";
    sql = (mode == TableAccessor.MODE_DELETE ? "DELETE FROM" : "UPDATE") + sql
        + " WHERE CURRENT OF " + cursorName;
    return new StatementAccessor((PlanStatement) session.prepareStatement(sql, mode), mode) {
      public void closeRowSource() {
        session.getCursors().remove(cursorName.toUpperCase());
      }
    };
  }

  public Object executeUpdate(String moreNo, int previousRowAffected, int currentRowAffected, int cacheSize, int nameIndex, Object value) throws DatabaseException {
    throw new UnsupportedOperationException("executeUpdate()");
  }

  /** Deletes every row of the table. */
  public void truncateTable(String name) throws DatabaseException {
    session.clearTable(SchemaUtility.qualify(session, name));
    log(CommandConstants.ACTION_TRUNCATE_TABLE, name);
  }

  private void log(int action) throws DatabaseException {
    TransactionLog log = session.getTransactionLog();
    if (log != null)
      log.logTransactionOperation(session.getSessionId(), action);
  }

  /** A table operation is logged as its action with the name in the savepoint name's place. */
  private void log(int action, String name) throws DatabaseException {
    TransactionLog log = session.getTransactionLog();
    if (log != null)
      log.logSavepoint(session.getSessionId(), action, name);
  }
}
