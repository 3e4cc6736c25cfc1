/*
 * Wraps one UserSession and forwards transaction, listener, rights and lifecycle calls to it,
 * while keeping its own bookkeeping beside it: a property map, an enabled flag, the time it was
 * made and the time it was last used. beginStatement starts the session's transaction work, then
 * sets its statement mark, and refreshes lastUsed; endStatement and abortStatement then decide, by
 * the session's autocommit setting, whether the whole transaction ends or only that statement is
 * undone. getIdleTime and getActiveCount are derived from this state on each call.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.datadictionarysystem.SessionInfo;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The handle the server gives out for one user session: its id, the database it was opened on
 * (the url), its server-side execution context, and the calls that bracket a statement:
 * beginStatement begins its work, endStatement ends it (committing in autocommit), abortStatement
 * drops it after a failure (rolling back in autocommit, else undoing the statement alone).
 */
public class SessionHandle implements ServerSessionHandle {

  private UserSession session;
  private String sessionId;
  private String url;
  private DatabaseSession2 dataStore;
  private SessionInfo sessionInfo;
  private Object context;
  private String status;
  private String description;
  private boolean enabled = true;
  /**
   * Keyed by the String key of setProperty; getHost reads the "host" entry and casts it to String,
   * giving null when it was never set.
   */
  private HashMap properties = new HashMap();
  private Timestamp createdAt = new Timestamp(System.currentTimeMillis());
  /**
   * Only the constructor and beginStatement set this, so idle time counts from the last statement
   * begun, not from the last commit or rollback.
   */
  private Date lastUsed = new Date(System.currentTimeMillis());

  public SessionHandle(UserSession session, String sessionId, String url) {
    this.session = session;
    this.sessionId = sessionId;
    this.url = url;
  }

  public ServerSession getServerSession() {
    return session;
  }

  public Object getHandle() {
    return this;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getUrl() {
    return url;
  }

  public Object getOwner() {
    return session.getUser();
  }

  public String getDriverName() {
    return DatabaseDriver.PRODUCT_NAME;
  }

  public String getHost() {
    return (String) properties.get("host");
  }

  public void setDataStore(DatabaseSession2 dataStore) {
    this.dataStore = dataStore;
    // The handle keeps its own copy for getDataStoreHandle and also hands the store to the
    // session, so both refer to the same one.
    session.setDataStore(dataStore);
  }

  public DatabaseSession2 getDataStoreHandle() {
    return dataStore;
  }

  // ------------------------------------------------------------------ statement bracket

  public void beginStatement() throws DatabaseException {
    lastUsed = new Date(System.currentTimeMillis());
    session.begin();
    // The mark is set after begin, so an abortStatement outside autocommit undoes only what this
    // statement wrote afterwards.
    session.markStatement();
  }

  public void endStatement(SessionContext context) throws DatabaseException {
    // The context is not used; outside autocommit nothing happens here and the transaction stays
    // open until commit or rollback.
    if (session.isAutoCommit())
      session.commit();
  }

  public void abortStatement(SessionContext context) throws DatabaseException {
    // In autocommit the statement is the whole transaction, so a full rollback is called;
    // otherwise only the writes since the statement's mark are undone.
    if (session.isAutoCommit())
      session.rollback();
    else
      session.undoStatement();
  }

  public void deregisterHandler(SessionContext context) {
    session.deregisterHandler(context);
  }

  public void begin() throws DatabaseException {
    session.begin();
  }

  public void commit() throws DatabaseException {
    session.commit();
  }

  public void rollback() throws DatabaseException {
    session.rollback();
  }

  /** Suspend and resume leave the transaction as it is, to be ended later. */
  public void suspend() {
    // Only the enabled flag changes, the same flag setEnabled and isEnabled use; the session is
    // not called.
    enabled = false;
  }

  public void resume() {
    enabled = true;
  }

  public void shutdown() throws DatabaseException {
    session.close();
  }

  public void reconnect() throws DatabaseException {
    session.reset();
  }

  public void activate() throws DatabaseException {
    session.open();
  }

  // ------------------------------------------------------------------ listeners

  public void addListener(SessionContext context) {
    session.addListener(context);
  }

  public void removeListener(SessionContext context) {
    session.removeListener(context);
  }

  public boolean registerListener(SessionContext listener) {
    session.addListener(listener);
    // Returns true whatever addListener did, unlike unregisterListener, which returns the
    // session's answer.
    return true;
  }

  public boolean unregisterListener(SessionContext listener) {
    return session.unregister(listener);
  }

  // ------------------------------------------------------------------ settings

  public SessionInfo getSessionInfo() {
    return sessionInfo;
  }

  public void setSessionInfo(SessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public void setAccessRights(AccessRights rights) {
    session.setAccessRights(rights);
  }

  public AccessRights getAccessRights() {
    return session.getAccessRights();
  }

  public boolean hasProperty(String property) {
    return properties.containsKey(property);
  }

  public void setProperty(Object property, String key) {
    // The value comes first and the key second, and the map is filled as put(key, property).
    properties.put(key, property);
  }

  public void setContext(Object context) {
    this.context = context;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setDescription(String desc) {
    description = desc;
  }

  public void setEnabled(boolean isEnabled) {
    enabled = isEnabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public Date getLastUsed() {
    return lastUsed;
  }

  public Timestamp getCreatedAt() {
    return createdAt;
  }

  public Time getIdleTime() {
    // The difference in milliseconds is wrapped as a Time: a lastUsed 90000 ms ago gives
    // Time(90000).
    return new Time(System.currentTimeMillis() - lastUsed.getTime());
  }

  public TimeZone getTimeZone() {
    return session.getTimeZone();
  }

  /** One session a handle: these figures count that one session. */
  public int getMaxConnections() {
    return 1;
  }

  public int getActiveCount() {
    // 1 while the session reports itself open, else 0, which matches a maximum of one.
    return session.isOpen() ? 1 : 0;
  }

  public int getQueueLength() {
    return 0;
  }

  public int getPriority() {
    return 0;
  }

  public int getLoadCount() {
    return 0;
  }

  /** The tables of the session's database (QualifiedIdentifier). */
  public ArrayList getTableNames() throws DatabaseException {
    return session.getConnectionContext().getDataDictionary().getTableNames();
  }

  public RowRetriever getRowRetriever(QualifiedIdentifier tableName) throws DatabaseException {
    // The session id must parse as a long, so a non-numeric id throws NumberFormatException here.
    return session.getRowRetriever(tableName, Long.parseLong(sessionId));
  }

  public DatabaseContext getServerSystem() {
    // The connection context is cast, so a context of another type throws ClassCastException.
    return (DatabaseContext) session.getConnectionContext();
  }
}
