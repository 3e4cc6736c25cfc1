package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The state of one user's session on a database: its transaction on the database's store (begun
 * on first use, ended by commit or rollback), the savepoints set in it, autocommit, isolation and
 * the listeners told of its changes.
 */
public class UserSession implements ServerSession, ConstraintRegistry {

  private DatabaseContext context;
  private String user;
  private String name;
  private int isolation = DatabaseSession.TRANSACTION_READ_COMMITTED;
  private boolean autoCommit = true;
  private TransactionContext transaction;
  private ArrayList savepoints = new ArrayList();
  /** For each savepoint, the marks of the row retrievers' writes when it was set (by retriever). */
  private ArrayList savepointMarks = new ArrayList();
  private ArrayList listeners = new ArrayList();
  private HashMap parameters = new HashMap();
  private ResourceLock lock;
  private ResultHandler resultHandler;
  private AccessRights accessRights;
  private DatabaseSession2 dataStore;
  private String query;
  private boolean closed;
  /** The row retrievers of the tables the session has used (TableRowRetriever by table). */
  private HashMap retrievers = new HashMap();

  public UserSession(DatabaseContext context, String user) throws DatabaseException {
    this.context = context;
    this.user = user;
    lock = new ResourceLock();
  }

  public String getUser() {
    return user;
  }

  public String getDatabaseName() {
    return context.getDatabaseName();
  }

  public ConnectionContext getConnectionContext() {
    return context;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCursorName() {
    return name;
  }

  public void setIsolation(int isolationLevel) {
    isolation = isolationLevel;
  }

  public int getIsolation() {
    return isolation;
  }

  public void setAutoCommit(boolean value) {
    autoCommit = value;
  }

  public boolean isAutoCommit() {
    return autoCommit;
  }

  // ------------------------------------------------------------------ transaction

  public synchronized void begin() throws DatabaseException {
    checkOpen();
    if (transaction == null)
      transaction = context.getDictionary().getStore().newRow();
  }

  /** The session's transaction, begun when there is none. */
  public synchronized TransactionContext getTransaction() throws DatabaseException {
    begin();
    return transaction;
  }

  public synchronized boolean isInTransaction() {
    return transaction != null;
  }

  /**
   * Commits the transaction; one whose rows a table cannot write ends as a rollback of what it
   * did not write (a table that cannot roll back is no longer kept), and the failure is thrown.
   */
  public void commit() throws DatabaseException {
    synchronized (this) {
      checkOpen();
      try {
        endRows(true);
      }
      catch (DatabaseException ex) {
        for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); ) {
          try {
            ((TableRowRetriever) it.next()).rollback();
          }
          catch (DatabaseException again) {
            it.remove();
          }
        }
        if (transaction != null)
          transaction.release();
        transaction = null;
        savepoints.clear();
        savepointMarks.clear();
        throw ex;
      }
      if (transaction != null)
        transaction.commit();
      transaction = null;
      savepoints.clear();
      savepointMarks.clear();
    }
    tellEnded();
  }

  public void rollback() throws DatabaseException {
    synchronized (this) {
      checkOpen();
      try {
        endRows(false);
      }
      finally {
        if (transaction != null)
          transaction.release();
        transaction = null;
        savepoints.clear();
        savepointMarks.clear();
      }
    }
    tellEnded();
  }

  /** Tells the row listeners what the transaction's end changed, holding no lock of the session. */
  private void tellEnded() throws DatabaseException {
    Object[] tables;
    synchronized (this) {
      tables = retrievers.values().toArray();
    }
    for (int i = 0; i < tables.length; i++)
      ((TableRowRetriever) tables[i]).tellEnded();
  }

  public void endTransaction() throws DatabaseException {
    commit();
  }

  /** Sets a savepoint in the transaction, begun when there is none; a name set already is DSE8070. */
  public synchronized void setSavepoint(String savepoint) throws DatabaseException {
    if (savepoints.contains(savepoint))
      throw new DatabaseException("DSE8070", new Object[] {savepoint});
    begin();
    savepoints.add(savepoint);
    HashMap marks = new HashMap();
    for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); ) {
      TableRowRetriever retriever = (TableRowRetriever) it.next();
      marks.put(retriever, new Integer(retriever.getMark()));
    }
    savepointMarks.add(marks);
  }

  /**
   * Undoes the row changes made since the savepoint, which stays set; those set after it are
   * released. An unknown name is DSE8071.
   */
  public synchronized void rollbackToSavepoint(String savepoint) throws DatabaseException {
    int at = savepoints.indexOf(savepoint);
    if (at == -1)
      throw new DatabaseException("DSE8071", new Object[] {savepoint});
    HashMap marks = (HashMap) savepointMarks.get(at);
    for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); ) {
      TableRowRetriever retriever = (TableRowRetriever) it.next();
      Integer mark = (Integer) marks.get(retriever);
      retriever.undoTo(mark == null ? 0 : mark.intValue());
    }
    savepoints.subList(at + 1, savepoints.size()).clear();
    savepointMarks.subList(at + 1, savepointMarks.size()).clear();
  }

  /** Releases a savepoint and those set after it; an unknown name is DSE8071. */
  public synchronized void releaseSavepoint(String savepoint) throws DatabaseException {
    int at = savepoints.indexOf(savepoint);
    if (at == -1)
      throw new DatabaseException("DSE8071", new Object[] {savepoint});
    savepoints.subList(at, savepoints.size()).clear();
    savepointMarks.subList(at, savepointMarks.size()).clear();
  }

  /** The last savepoint set, or null. */
  public synchronized Object getSavepoint() {
    return savepoints.isEmpty() ? null : savepoints.get(savepoints.size() - 1);
  }

  public boolean isDirty() {
    return isInTransaction();
  }

  public ResourceLock getTransactionState() {
    return lock;
  }

  public void releaseLocks() throws DatabaseException {
    if (lock.reentryCount > 0)
      lock.release();
  }

  // ------------------------------------------------------------------ life

  public synchronized void close() throws DatabaseException {
    if (closed)
      return;
    try {
      rollback();
    }
    finally {
      closed = true;
      context.removeSession(this);
    }
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean isOpen() {
    return !closed;
  }

  private void checkOpen() throws DatabaseException {
    if (closed)
      throw new DatabaseException("DSE2047", new Object[] {user});
  }

  public void open() throws DatabaseException {
    checkOpen();
  }

  public void reset() throws DatabaseException {
    rollback();
    savepoints.clear();
    savepointMarks.clear();
    parameters.clear();
  }

  public void refresh() {
  }

  public void flush() {
  }

  public void prepare() {
  }

  public void setQuery(String queryString) {
    query = queryString;
  }

  // ------------------------------------------------------------------ listeners

  public synchronized void addListener(SessionContext listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(SessionContext listener) {
    listeners.remove(listener);
  }

  public synchronized boolean hasListener(SessionContext listener) {
    return listeners.contains(listener);
  }

  public synchronized boolean unregister(SessionContext listener) {
    return listeners.remove(listener);
  }

  public void addTrigger(SessionContext context) {
    addListener(context);
  }

  public void registerHandler(SessionContext context) {
    addListener(context);
  }

  public void deregisterHandler(SessionContext context) {
    removeListener(context);
  }

  // ------------------------------------------------------------------ settings

  public void setParameter(Object param, String name) {
    parameters.put(name, param);
  }

  public boolean hasOption(String option) {
    return parameters.containsKey(option);
  }

  public Object getAttribute() {
    return parameters;
  }

  public void setAccessRights(AccessRights rights) {
    accessRights = rights;
  }

  public AccessRights getAccessRights() {
    return accessRights;
  }

  public void setResultHandler(ResultHandler handler) {
    resultHandler = handler;
  }

  public void setDataStore(DatabaseSession2 dataStore) {
    this.dataStore = dataStore;
  }

  public DatabaseSession2 getDataStore() {
    return dataStore;
  }

  public boolean isReadOnly() {
    return false;
  }

  /** The column names of a table, system columns first. */
  public ArrayList getColumns(QualifiedIdentifier table) throws DatabaseException {
    ColumnMetadata metadata = context.getDataDictionary().getColumnMetadata(table, true);
    return new ArrayList(Arrays.asList(metadata.getColumnNames()));
  }

  public java.sql.Date getDate() {
    return new java.sql.Date(System.currentTimeMillis());
  }

  public java.sql.Time getTime() {
    return new java.sql.Time(System.currentTimeMillis());
  }

  public java.sql.Timestamp getTimestamp() {
    return new java.sql.Timestamp(System.currentTimeMillis());
  }

  public TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }

  public int getFetchSize() {
    return 0;
  }

  public int getMaxRows() {
    return 0;
  }

  public int getBatchSize() {
    return 0;
  }

  public int getTimeout() {
    return 0;
  }

  // ------------------------------------------------------------------ rows (the row layer's)

  public ConstraintRegistry getConstraintRegistry() {
    return this;
  }

  /** The session names no constraint of its own: every constraint is checked. */
  public ArrayList getConstraintNames(QualifiedIdentifier table) {
    return null;
  }

  public ArrayList getReferencingConstraintNames(QualifiedIdentifier table) {
    return null;
  }

  /** The row retriever of a table for this session (whose id marks its row versions). */
  public synchronized TableRowRetriever getRowRetriever(QualifiedIdentifier table, long sessionId) throws
      DatabaseException {
    checkOpen();
    TableRowRetriever retriever = (TableRowRetriever) retrievers.get(table);
    if (retriever == null) {
      retriever = new TableRowRetriever(context, table, sessionId);
      retriever.setUser(user);
      retriever.setOwner(this);
      retrievers.put(table, retriever);
    }
    return retriever;
  }

  private void endRows(boolean commit) throws DatabaseException {
    for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); ) {
      TableRowRetriever retriever = (TableRowRetriever) it.next();
      if (commit)
        retriever.commit();
      else
        retriever.rollback();
    }
  }

  /** A statement begins: each table can undo what it writes alone. */
  public synchronized void markStatement() {
    for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); )
      ((TableRowRetriever) it.next()).markStatement();
  }

  /** Undoes the writes of the statement that failed, keeping those before it. */
  public synchronized void undoStatement() throws DatabaseException {
    for (java.util.Iterator it = retrievers.values().iterator(); it.hasNext(); )
      ((TableRowRetriever) it.next()).undoStatement();
  }

  public Catalog getCatalog() throws DatabaseException {
    throw new UnsupportedOperationException("getCatalog()");
  }

  public Object getCurrentValue() throws DatabaseException {
    throw new UnsupportedOperationException("getCurrentValue()");
  }

  public Object getResult() throws DatabaseException {
    throw new UnsupportedOperationException("getResult()");
  }

  public CursorHandle getTable(QualifiedIdentifier table) throws DatabaseException {
    throw new UnsupportedOperationException("getTable()");
  }

  public void lockTable(QualifiedIdentifier table) throws DatabaseException {
    throw new UnsupportedOperationException("lockTable()");
  }

  public TreeMap getIndexes() throws DatabaseException {
    throw new UnsupportedOperationException("getIndexes()");
  }

  public int getRowCount() throws DatabaseException {
    throw new UnsupportedOperationException("getRowCount()");
  }

  public int getPosition() throws DatabaseException {
    throw new UnsupportedOperationException("getPosition()");
  }

  public Object[] getRow() throws DatabaseException {
    throw new UnsupportedOperationException("getRow()");
  }

  public void useTable(QualifiedIdentifier name) {
    throw new UnsupportedOperationException("useTable()");
  }
}
