/*
 * Runs the statements of one connection for Database. It wraps a SessionHandle whose UserSession
 * holds the user, the database name and the transaction. It reaches the database's DatabaseContext
 * through that user session for the dictionary, the schema cache and the trigger caches.
 * Database.openSession builds one with a null parent and then calls setHandle; that call must come
 * before any method that reads the handle or the user session, which would otherwise throw
 * NullPointerException. Transaction calls pass straight to the user session, and table work goes
 * through the schema cache's TableOperations and the handle's row retrievers. Options, named
 * values and open cursors live in maps kept by this object alone.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.TransactionManager;
import com.daldalix.daffodildb.server.datadictionarysystem.TriggerType;
import com.daldalix.daffodildb.server.session.AccessRights;
import com.daldalix.daffodildb.server.session.DatabaseContext;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.session.SessionHandle;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.session.UserSession;
import com.daldalix.daffodildb.server.session2.trigger.TriggerCache;
import com.daldalix.daffodildb.server.session2.trigger.TriggerInfo;
import com.daldalix.daffodildb.server.datadictionarysystem.TableTriggerInfo;
import com.daldalix.daffodildb.server.session.ColumnIndexes;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.plans.execution.ColumnMappingSource;
import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowListIterator;
import com.daldalix.daffodildb.server.sql99.query.output.format.RowFormat;
import com.daldalix.daffodildb.server.sql99.rowset.values.NamedValue;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The server side of a session (also named ExecutionContext): the context statements run in. It
 * stands on the handle of a user session, which keeps the transaction; a sub-session has a user
 * session of its own, with its own transaction, on the same database and user.
 */
public class ExecutionSession implements Dictionary, SessionInformation, StatementOwner {

  /**
   * Database.configure inserts this catalog and schema into SCHEMATA, owned by the database's
   * owner. Every session starts in this schema, and getCatalogName always returns this catalog.
   */
  public static final String DEFAULT_CATALOG = "users";
  public static final String DEFAULT_SCHEMA = "users";

  /**
   * The server that made the session; it supplies passwords, the handles of new sub-sessions and
   * the transaction log.
   */
  private Database system;
  /**
   * Null for a session opened by Database.openSession, which makes isServerSession true.
   * Sub-sessions and copies made by the protected constructor have one.
   */
  private ExecutionSession parent;
  /**
   * Set by setHandle; every transaction call and every session id goes through it.
   */
  private SessionHandle handle;
  private AccessRights accessRights;
  private String schemaName = DEFAULT_SCHEMA;
  private String sessionName;
  private String role;
  /**
   * Filled by setOption and setProperties and read by isReadOnly, getBooleanProperty, getOption
   * and getValues. Each instance starts empty, and sub-sessions and copies do not inherit it.
   */
  private Properties properties = new Properties();
  private HashMap namedValues = new HashMap();
  String cursorName;
  /**
   * Keyed by cursor name in upper case, which is why isCursorOpen upper-cases its argument. This
   * class never adds entries itself; they arrive through the map getCursors returns.
   */
  private HashMap cursors = new HashMap();
  /**
   * True only after lockSession has acquired the transaction state and until unlockSession.
   */
  private boolean locked;
  /**
   * Creation time in milliseconds, the base of getElapsedTime.
   */
  private long started = System.currentTimeMillis();

  /**
   * The handle is not set here, so setHandle must follow before the session is used.
   */
  public ExecutionSession(Database system, ExecutionSession parent) {
    this.system = system;
    this.parent = parent;
  }

  /** A context over the same user session (handle, rights, schema), the session its parent. */
  protected ExecutionSession(ExecutionSession session) {
    this(session.system, session);
    // Shares the very same SessionHandle, so the copy commits and rolls back the same transaction.
    // It does not call setDataStore, so the handle keeps pointing at the original session.
    // Properties, named values and cursors start empty in the copy.
    handle = session.handle;
    accessRights = session.accessRights;
    schemaName = session.schemaName;
  }

  public void setHandle(ServerSessionHandle ss) {
    // The cast accepts only a SessionHandle; any other handle throws ClassCastException.
    // setDataStore points the handle back at this session, so a handle follows the last session
    // set on it.
    handle = (SessionHandle) ss;
    handle.setDataStore(this);
  }

  public ServerSessionHandle getServerSessionHandle() {
    return handle;
  }

  /**
   * Re-read from the handle on every call; nothing is cached here.
   */
  private UserSession user() {
    return (UserSession) handle.getServerSession();
  }

  /**
   * The same DatabaseContext that Database.getContext keeps per database, so all sessions on a
   * database share its dictionary and caches.
   */
  private DatabaseContext context() {
    return (DatabaseContext) user().getConnectionContext();
  }

  public DatabaseSession2 getParentSession() {
    return parent;
  }

  /** A new session on the same database and user, with a transaction of its own. */
  public DatabaseSession2 getSubSession() throws DatabaseException {
    // Opens this session's user session before the sub-session is made.
    user().open();
    Properties login = new Properties();
    // The password is read from the catalog's USER_INFO, because createSession hands credentials
    // to DatabaseContext.openSession. If the user has been deleted, getPassword gives null and
    // Properties.setProperty throws NullPointerException.
    login.setProperty(DatabaseDriver.PASSWORD, system.getPassword(getUserName()));
    ExecutionSession sub = new ExecutionSession(system, this);
    // createSession raises Database's session counter, so the sub-session gets its own id and its
    // own UserSession, and with it its own transaction.
    sub.setHandle(system.createSession(getDatabaseName(), getUserName(), login, null));
    // Only the schema is carried over; properties, named values and cursors are not.
    sub.setSchemaName(schemaName);
    return sub;
  }

  // ------------------------------------------------------------------ names

  public String getDatabaseName() {
    return user().getDatabaseName();
  }

  public String getUserName() {
    return user().getUser();
  }

  public String getCatalogName() {
    return DEFAULT_CATALOG;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public String getSessionName() {
    return sessionName;
  }

  public void setSessionName(String sessionName) {
    this.sessionName = sessionName;
  }

  public String getCurrentRole() {
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public String getSessionId() {
    return handle.getSessionId();
  }

  /**
   * The same string as getSessionId, serving as the key.
   */
  public Object getSessionKey() {
    return handle.getSessionId();
  }

  public String getClientName() {
    return handle.getHost();
  }

  public boolean isServerSession() {
    return parent == null;
  }

  public int getSessionMode() {
    // Every instance returns the same serverSession value, sub-sessions included.
    return serverSession;
  }

  // ------------------------------------------------------------------ transaction

  public boolean isAutoCommit() {
    return user().isAutoCommit();
  }

  public void setAutoCommit(boolean autoCommit) throws DatabaseException {
    // The user session is opened before the mode is switched.
    user().open();
    user().setAutoCommit(autoCommit);
  }

  public int getIsolationLevel() {
    return user().getIsolation();
  }

  public void setIsolationLevel(int level) {
    user().setIsolation(level);
  }

  public boolean isInTransaction() {
    return user().isInTransaction();
  }

  public void beginTransaction() throws DatabaseException {
    user().begin();
  }

  public void commitTransaction() throws DatabaseException {
    user().commit();
  }

  public void rollbackTransaction() throws DatabaseException {
    user().rollback();
  }

  public void rollback() throws DatabaseException {
    user().rollback();
  }

  public void createSavepoint(String savepoint) throws DatabaseException {
    user().setSavepoint(savepoint);
  }

  public void dropSavepoint(String savepoint) throws DatabaseException {
    user().releaseSavepoint(savepoint);
  }

  public String getTransactionMode() {
    // Derived from auto-commit alone: true gives "AUTOCOMMIT" and false gives "TRANSACTION".
    return isAutoCommit() ? "AUTOCOMMIT" : "TRANSACTION";
  }

  public void lockSession() throws DatabaseException {
    // Session ids are decimal counters from Database.createSession ("1", "2", ...), so parseInt
    // succeeds; any other id would throw NumberFormatException. locked is set only after acquire
    // returns, so a failed acquire leaves it false.
    user().getTransactionState().acquire(Integer.parseInt(getSessionId()));
    locked = true;
  }

  public void unlockSession() throws DatabaseException {
    // The flag is cleared before release, so isLocked reports false even if release throws.
    locked = false;
    user().getTransactionState().release();
  }

  public void releaseLocks() throws DatabaseException {
    user().releaseLocks();
  }

  public boolean isLocked() {
    return locked;
  }

  /** A commit writes through to the file, so there is nothing more to write here. */
  public void flush() {
  }

  public void close() throws DatabaseException {
    user().close();
  }

  public boolean isClosed() {
    return user().isClosed();
  }

  public void resetSession() throws DatabaseException {
    user().reset();
  }

  public double getElapsedTime() {
    // Seconds since the object was made, as a fraction; for example, 1500 ms gives 1.5.
    return (System.currentTimeMillis() - started) / 1000.0;
  }

  // ------------------------------------------------------------------ dictionary

  public DataDictionary getDataDictionary() {
    return context().getDataDictionary();
  }

  public ColumnMetadata getTableDefinition(QualifiedIdentifier id) throws DatabaseException {
    return getDataDictionary().getColumnMetadata(id, true);
  }

  public Object getTable(QualifiedIdentifier table) throws DatabaseException {
    // Returns the handle's row retriever for the table, the same object getRowIterator casts to
    // TableRowRetriever.
    return handle.getRowRetriever(table);
  }

  public ColumnMetadata getTableInfo(QualifiedIdentifier table) throws DatabaseException {
    return getTableDefinition(table);
  }

  public String[] getColumnNames(QualifiedIdentifier qf) throws DatabaseException {
    return getTableDefinition(qf).getColumnNames();
  }

  public int getColumnCount(QualifiedIdentifier qf) throws DatabaseException {
    return getTableDefinition(qf).getColumnCount();
  }

  CatalogDictionary getDictionary() {
    return context().getDictionary();
  }

  // ------------------------------------------------------------------ settings

  public void setAccessRights(AccessRights accessRights) {
    this.accessRights = accessRights;
  }

  public AccessRights getAccessRights() {
    return accessRights;
  }

  public boolean isReadOnly() {
    // Boolean.valueOf gives true only for "true" in any case, so a missing or other value reads as
    // not read-only.
    return Boolean.valueOf(properties.getProperty(DatabaseDriver.READ_ONLY)).booleanValue();
  }

  public boolean hasProperty(String property) {
    return properties.containsKey(property);
  }

  public boolean getBooleanProperty(String property, boolean defaultValue) {
    String value = properties.getProperty(property);
    // The default applies only when the property is absent; a present value such as "yes" reads as
    // false.
    return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
  }

  public void setProperties(String property, Properties props) {
    // Merges into the session's properties; a key that is already present takes the new value.
    properties.putAll(props);
  }

  public void setOption(String optionName, String optionValue, String optionType) {
    // Stored as a plain string property, so getOption, hasProperty and getBooleanProperty read it
    // back.
    properties.setProperty(optionName, optionValue);
  }

  public Object getOption(String name, int type) {
    // Returns the stored string, or null if the option was never set.
    return properties.getProperty(name);
  }

  public void setNamedValue(String name, NamedValue value) {
    // A later value under the same name replaces the earlier one.
    namedValues.put(name, value);
  }

  public NamedValue getNamedValue(String name) {
    return (NamedValue) namedValues.get(name);
  }

  public Date getCurrentDate() {
    // Each of these reads the clock anew, so a date, time and timestamp taken in one statement can
    // differ by the time between the calls.
    return new Date(System.currentTimeMillis());
  }

  public Time getCurrentTime() {
    return new Time(System.currentTimeMillis());
  }

  public Timestamp getCurrentTimestamp() {
    return new Timestamp(System.currentTimeMillis());
  }

  public TimeZone getTimeZone() {
    // The JVM's default zone, not one kept per session.
    return TimeZone.getDefault();
  }

  public Object getAttribute(String databaseName,int attrType) throws DatabaseException {
    throw new UnsupportedOperationException("getAttribute()");
  }

  public ColumnMappingSource getColumnMappingSource(QualifiedIdentifier id,boolean txt) throws DatabaseException {
    throw new UnsupportedOperationException("getColumnMappingSource()");
  }

  /** The row statements of a table, run in this session. */
  public TableAccessor2 getTableAccessor(QualifiedIdentifier qualifiedTableIdentifier) throws DatabaseException {
    // A new TableQueryExecutor on every call, over this session and the schema cache's operations
    // for the table.
    return new TableQueryExecutor(qualifiedTableIdentifier, this,
                                  getTableOperations(qualifiedTableIdentifier), null);
  }

  public void setTableFlag(QualifiedIdentifier qualified,boolean value) throws DatabaseException {
    throw new UnsupportedOperationException("setTableFlag()");
  }

  public void removeTable(QualifiedIdentifier qualifiedTableIdentifier) throws DatabaseException {
    throw new UnsupportedOperationException("removeTable()");
  }

  public IndexInfo getIndexInfo(QualifiedIdentifier tableIdentifier) throws DatabaseException {
    throw new UnsupportedOperationException("getIndexInfo()");
  }

  public void setComment(QualifiedIdentifier qualifiedTableIdentifier, String value) throws DatabaseException {
    throw new UnsupportedOperationException("setComment()");
  }

  /** The rows of a table the session sees (its own uncommitted ones too) that meet the condition. */
  public RowIterator getRowIterator(QualifiedIdentifier qualified,RowCondition condition) throws DatabaseException {
    // A null condition means no filtering; clearTable relies on it to get every row.
    return ((TableRowRetriever) handle.getRowRetriever(qualified)).getRows(condition);
  }

  public RowIterator getRows(final QualifiedIdentifier qualified, final RowCondition condition) {
    // The retriever lookup is placed in a lambda given to RowListIterator, not run here, and it
    // uses getVisibleRows rather than getRows.
    return new RowListIterator(() -> ((TableRowRetriever) handle.getRowRetriever(qualified))
        .getVisibleRows(condition));
  }

  /** A new context for one statement of the session. */
  public SessionContext getSessionContext() throws DatabaseException {
    // A new TableCursor on each call, wired to this session, to the server as its SessionManager
    // and to the shared handle.
    TableCursor context = new TableCursor();
    context.setDatabaseSession(this);
    context.setSessionManager(system);
    context.setHandle(handle);
    return context;
  }

  /** Deletes every row of the table the session sees. */
  public void clearTable(QualifiedIdentifier qualified) throws DatabaseException {
    // The null condition selects every row the session sees, and the accessor deletes them as one
    // statement of this session.
    getTableAccessor(qualified).deleteRows(getRowIterator(qualified, null));
  }

  public RowIterator serialize(RowIterator interator,RowFormat rowFormat,ValueSerializer valueSerializer) throws DatabaseException {
    throw new UnsupportedOperationException("serialize()");
  }

  public void setIndexEnabled(QualifiedIdentifier qf,String StrInd,boolean enable) throws DatabaseException {
    throw new UnsupportedOperationException("setIndexEnabled()");
  }

  /** Drops a table: its store, its description in the dictionary and its prepared accessors. */
  public void dropTable(QualifiedIdentifier qualifiedTableIdentifier) throws DatabaseException {
    // The dictionary drops the table first; refreshTable then clears the cached operations and
    // triggers, so the next getTableOperations reads the new dictionary.
    getDictionary().dropTable(qualifiedTableIdentifier);
    refreshTable(qualifiedTableIdentifier);
  }

  public HashMap getStatistics() throws DatabaseException {
    throw new UnsupportedOperationException("getStatistics()");
  }

  public RowIterator select(QualifiedIdentifier qualified,RowCondition createRowIterator,ColumnDescriptor[] columnMetaData) throws DatabaseException {
    // Gives the same rows as getRowIterator for the condition.
    return getRowIterator(qualified, createRowIterator);
  }

  public Object[] getRowValues(QualifiedIdentifier qualified,String dataString) throws DatabaseException {
    throw new UnsupportedOperationException("getRowValues()");
  }

  public TransactionManager getTransactionManager() throws DatabaseException {
    throw new UnsupportedOperationException("getTransactionManager()");
  }

  public Object getLastResult() throws DatabaseException {
    throw new UnsupportedOperationException("getLastResult()");
  }

  public Object[] fetchRow(QualifiedIdentifier qf,Object[] keyValue) throws DatabaseException {
    throw new UnsupportedOperationException("fetchRow()");
  }

  public void setDefault(QualifiedIdentifier table, ColumnMetadata columnInfo, Object obj) throws DatabaseException {
    throw new UnsupportedOperationException("setDefault()");
  }

  public void enableConstraints() throws DatabaseException {
    throw new UnsupportedOperationException("enableConstraints()");
  }

  public void enableTriggers() throws DatabaseException {
    throw new UnsupportedOperationException("enableTriggers()");
  }

  public void disableTriggers() throws DatabaseException {
    throw new UnsupportedOperationException("disableTriggers()");
  }

  public String getSqlState() throws DatabaseException {
    throw new UnsupportedOperationException("getSqlState()");
  }

  public Object readValue(String streamName, int location, int length) throws DatabaseException {
    throw new UnsupportedOperationException("readValue()");
  }

  public Object writeValue(String streamName, int location, int length) throws DatabaseException {
    throw new UnsupportedOperationException("writeValue()");
  }

  /**
   * Names the cursor of the queries the session prepares from now on (null: none): the rows of
   * such a query are the open cursor of the name (the last prepared), which positioned statements
   * (WHERE CURRENT OF) act on.
   */
  public void setCursorName(String cursorName) throws DatabaseException {
    this.cursorName = cursorName;
  }

  public boolean isCursorOpen(String cursorName) throws DatabaseException {
    // A null name throws NullPointerException from toUpperCase.
    return cursors.containsKey(cursorName.toUpperCase());
  }

  /** The open cursors of the session: each query (PlanStatement) by its name in upper case. */
  public HashMap getCursors() {
    return cursors;
  }

  public void setTableOption(QualifiedIdentifier qualifiedTableIdentifier, String option) throws DatabaseException {
    throw new UnsupportedOperationException("setTableOption()");
  }

  public void setColumns(QualifiedIdentifier qf, String StrSetCol, String[] values) throws DatabaseException {
    throw new UnsupportedOperationException("setColumns()");
  }

  public RowIterator selectRows(QualifiedIdentifier qualified,RowCondition condition) throws DatabaseException {
    return getRowIterator(qualified, condition);
  }

  public void setWritable(QualifiedIdentifier id,boolean writable) throws DatabaseException {
    throw new UnsupportedOperationException("setWritable()");
  }

  public ArrayList getTransactionList() throws DatabaseException {
    throw new UnsupportedOperationException("getTransactionList()");
  }

  public void setTableOwner(QualifiedIdentifier qualifiedTableIdentifier,String tableOwner) throws DatabaseException {
    throw new UnsupportedOperationException("setTableOwner()");
  }

  public TriggerInfo[] getTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc) throws DatabaseException {
    throw new UnsupportedOperationException("getTriggers()");
  }

  /** The row insert triggers of a table that fire at the timing. */
  public TriggerInfo[] getInsertTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc) throws DatabaseException {
    // The cache and the table's trigger description are both chosen by the timing of the trigger
    // type, so the two always agree.
    return triggers(JavaType).getInsertTriggers(tableTriggers(qf, JavaType), qf, sc);
  }


  public TriggerInfo[] getRowTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc, int[] positions) throws DatabaseException {
    throw new UnsupportedOperationException("getRowTriggers()");
  }

  public TriggerInfo[] getOverlappingTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc, int[] positions) throws DatabaseException {
    throw new UnsupportedOperationException("getOverlappingTriggers()");
  }

  public TriggerInfo[] getDeleteTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context) throws DatabaseException {
    // Passes an ordered set of all getColumnCount column positions, so a delete counts as touching
    // every column.
    return triggers(aType).getDeleteTriggers(tableTriggers(qualified, aType), qualified, context,
        ColumnIndexes.allOrdered(getColumnCount(qualified)));
  }


  public TriggerInfo[] getBeforeTriggers(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc) throws DatabaseException {
    throw new UnsupportedOperationException("getBeforeTriggers()");
  }

  public TriggerInfo[] getAfterTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context) throws DatabaseException {
    throw new UnsupportedOperationException("getAfterTriggers()");
  }

  public TriggerInfo[] getNamedTriggers(QualifiedIdentifier qualified,TriggerType aType,SessionContext context) throws DatabaseException {
    throw new UnsupportedOperationException("getNamedTriggers()");
  }

  /** The row update triggers of a table at the timing that fire for any of the columns. */
  public TriggerInfo[] getUpdateTriggers(QualifiedIdentifier qf,TriggerType JavaType, SessionContext sc, int[] positions) throws DatabaseException {
    // The given column positions decide which update triggers fire.
    return triggers(JavaType).getUpdateTriggers(tableTriggers(qf, JavaType), qf, sc, positions);
  }


  public TriggerInfo[] getBeforeUpdateTriggers(QualifiedIdentifier qf,TriggerType JavaType, SessionContext sc, int[] positions) throws DatabaseException {
    throw new UnsupportedOperationException("getBeforeUpdateTriggers()");
  }

  public TriggerInfo[] getStatementTriggers(QualifiedIdentifier qualited,TriggerType aType,SessionContext context) throws DatabaseException {
    return triggers(aType).getStatementTriggers(tableTriggers(qualited, aType), qualited, context);
  }


  public TriggerInfo[] getTriggerSet(QualifiedIdentifier qf,TriggerType JavaType,SessionContext sc) throws DatabaseException {
    throw new UnsupportedOperationException("getTriggerSet()");
  }

  /** Drops the prepared triggers of a table, to be prepared again from the dictionary. */
  public void dropTriggers(QualifiedIdentifier qf) {
    // Clears the table from both the BEFORE and the AFTER caches, since a change to the table can
    // affect triggers of either timing.
    getDictionary().getTriggerCache("BEFORE").invalidate(qf);
    getDictionary().getTriggerCache("AFTER").invalidate(qf);
  }

  private TriggerCache triggers(TriggerType type) {
    // Picks the dictionary's cache for the timing of the trigger type.
    return getDictionary().getTriggerCache(type.getTiming());
  }

  private TableTriggerInfo tableTriggers(QualifiedIdentifier table, TriggerType type) throws DatabaseException {
    // Reads the table's triggers of that timing from the dictionary.
    return getDictionary().getTriggers(table, type.getTiming());
  }


  public int getTransactionId() throws DatabaseException {
    throw new UnsupportedOperationException("getTransactionId()");
  }

  public Object getSetting(String streamName, int name) throws DatabaseException {
    throw new UnsupportedOperationException("getSetting()");
  }

  public Object getVariable(String streamName, int name) throws DatabaseException {
    throw new UnsupportedOperationException("getVariable()");
  }

  public Object getParameter(String storageName, int name) throws DatabaseException {
    throw new UnsupportedOperationException("getParameter()");
  }

  /** SQL text prepared to run in this session, its parameters bound at each run. */
  public Object prepareStatement(String sql, int type) throws DatabaseException {
    // The log is looked up when the statement is prepared and passed to StatementSupport. It is
    // null when Database has not started a log for this database.
    return StatementSupport.prepareStatement(this, sql, type, getTransactionLog());
  }

  public DatabaseSession2 getStatementSession() {
    return this;
  }

  /** The log this session's statements are written to, null when they are not logged. */
  TransactionLog getTransactionLog() {
    // Database keys its logs by the database name in lower case, so the case of the name does not
    // matter.
    return system.getTransactionLog(getDatabaseName());
  }

  /** Drops the prepared row operations of the constraint's schema, read anew on next use. */
  public void invalidateConstraint(Object constraint) throws DatabaseException {
    // The constraint must be a QualifiedIdentifier, or a ClassCastException follows. The whole
    // schema is dropped from the cache, not just one table.
    context().getSchemaCache().removeSchema(((QualifiedIdentifier) constraint).schema);
  }

  /** Drops what the session's database keeps prepared for a table, read anew on next use. */
  public void refreshTable(QualifiedIdentifier id) throws DatabaseException {
    // Drops the cached operations first and then the prepared triggers, so both are rebuilt from
    // the dictionary on next use.
    context().getSchemaCache().getSchema(id.schema).dropTable(id);
    dropTriggers(id);
  }

  public TableOperations getTableOperations(QualifiedIdentifier table) throws DatabaseException {
    // The same path Database.getTableOperations takes through the shared schema cache.
    return context().getSchemaCache().getSchema(table.schema).getTable(table);
  }

  // ------------------------------------------------------------------ session information

  public Object getObject() {
    return this;
  }

  public ColumnMetadata getColumnMetadata(String table) throws DatabaseException {
    // Qualifies a bare table name with the default catalog and the current schema; for example,
    // "orders" in schema "users" becomes users.users.orders.
    return getTableDefinition(new QualifiedIdentifier(DEFAULT_CATALOG, schemaName, table));
  }

  public String[] getValues(String catalog, String[] names) {
    // Names that are not set give null entries at their positions.
    String[] values = new String[names.length];
    for (int i = 0; i < names.length; i++)
      values[i] = properties.getProperty(names[i]);
    return values;
  }

  public String getUser() {
    return getUserName();
  }

  public String getPassword() throws DatabaseException {
    // Read from the catalog on each call, so it follows password changes made there.
    return system.getPassword(getUserName());
  }

  public String getHost() {
    return getClientName();
  }

  public Timestamp getTimestamp() {
    return getCurrentTimestamp();
  }

  public Date getDate() {
    return getCurrentDate();
  }

  public Time getTime() {
    return getCurrentTime();
  }
}
