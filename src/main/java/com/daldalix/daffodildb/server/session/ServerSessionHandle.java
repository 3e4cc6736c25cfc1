package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.SessionInfo;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * ServerSessionHandle
   * ==> beginStatement()
   * ==> getServerSession() return ServerSession
   * ==> getHandle() return Object
   * ==> getSessionInfo() return SessionInfo
   * ==> getRowRetriever(QualifiedIdentifier qualifiedIdentifier) return RowRetriever
   * ==> addListener(SessionContext sessionContext)
   * ==> removeListener(SessionContext sessionContext)
   * ==> getSessionId() return String
   * ==> getHost() return String
   * ==> hasProperty(String string) return boolean
   * ==> getDriverName() return String
   * ==> setAccessRights(AccessRights accessRights)
   * ==> getAccessRights() return AccessRights
   * ==> getTableNames() return ArrayList
   * ==> setContext(Object object)
   * ==> reconnect()
   * ==> getLastUsed() return Date
   * ==> getMaxConnections() return int
   * ==> getIdleTime() return Time
   * ==> getActiveCount() return int
   * ==> getQueueLength() return int
   * ==> getPriority() return int
   * ==> getLoadCount() return int
   * ==> getTimeZone() return TimeZone
   * ==> setProperty(Object object,String string)
   * ==> getCreatedAt() return Timestamp
   * ==> getUrl() return String
   * ==> getOwner() return Object
   * ==> getDataStoreHandle() return DatabaseSession2
   * ==> registerListener(SessionContext sessionContext) return boolean
   * ==> unregisterListener(SessionContext sessionContext) return boolean
   * ==> activate()
   * ==> setStatus(String string)
   * ==> setSessionInfo(SessionInfo sessionInfo)
   * ==> endStatement(SessionContext sessionContext)
   * ==> abortStatement(SessionContext sessionContext)
   * ==> deregisterHandler(SessionContext sessionContext)
   * ==> begin()
   * ==> commit()
   * ==> rollback()
   * ==> suspend()
   * ==> resume()
   * ==> setDescription(String string)
   * ==> setEnabled(boolean enabled)
   * ==> isEnabled() return boolean
   * ==> shutdown()
 */

public interface ServerSessionHandle {

  /**
   * Wraps one ServerSession, reached through getServerSession, and adds listener registration and
   * connection figures such as active count and queue length.
   */
  public void beginStatement() throws DatabaseException;

  public ServerSession getServerSession() throws DatabaseException;

  public Object getHandle() throws DatabaseException;

  public SessionInfo getSessionInfo() throws DatabaseException;

  /**
   * Gives a RowRetriever, which has batch insert, update and delete. ServerSession.getTable gives
   * a CursorHandle, which has none.
   */
  public RowRetriever getRowRetriever(QualifiedIdentifier tableName) throws
      DatabaseException;

  /** The database of the session within the server system. */
  public DatabaseContext getServerSystem() throws DatabaseException;

  /**
   * This void pair reports nothing back. registerListener and unregisterListener return a boolean
   * the caller can check.
   */
  public void addListener(SessionContext context) throws DatabaseException;

  public void removeListener(SessionContext context) throws DatabaseException;

  public String getSessionId() throws DatabaseException;

  public String getHost() throws DatabaseException;

  public boolean hasProperty(String property) throws DatabaseException;

  public String getDriverName() throws DatabaseException;

  public void setAccessRights(AccessRights rights) throws
      DatabaseException;

  public AccessRights getAccessRights() throws DatabaseException;

  /**
   * getTableNames() is used to get the table names as ArrayList
   * @return tableName as ArrayList type
   * @throws DatabaseException
   */
  public ArrayList getTableNames() throws DatabaseException;
  public void setContext(Object obj) throws DatabaseException;

  public void reconnect() throws DatabaseException;

  /**
   * Date, Time and Timestamp here are the java.sql types from the imports, not java.util.Date.
   */
  public Date getLastUsed() throws DatabaseException;

  public int getMaxConnections() throws DatabaseException;

  public Time getIdleTime() throws DatabaseException;

  public int getActiveCount() throws DatabaseException;

  public int getQueueLength() throws DatabaseException;

  public int getPriority() throws DatabaseException;

  public int getLoadCount() throws DatabaseException;

  public TimeZone getTimeZone() throws DatabaseException;

  /**
   * Value first and key second, as in ServerSession.setParameter. Two String arguments compile in
   * either order.
   */
  public void setProperty(Object property, String key) throws
      DatabaseException;

  public Timestamp getCreatedAt() throws DatabaseException;

  public String getUrl() throws DatabaseException;

  public Object getOwner() throws DatabaseException;

  public DatabaseSession2 getDataStoreHandle() throws DatabaseException;

  public boolean registerListener(SessionContext lis) throws
      DatabaseException;

  public boolean unregisterListener(SessionContext lis) throws
      DatabaseException;

  public void activate() throws DatabaseException;

  public void setStatus(String status) throws DatabaseException;

  public void setSessionInfo(SessionInfo srsSession) throws
      DatabaseException;

  public void endStatement(SessionContext context) throws
      DatabaseException;

  public void abortStatement(SessionContext context) throws
      DatabaseException;

  public void deregisterHandler(SessionContext context) throws
      DatabaseException;

  /**
   * begin, commit and rollback are declared on ServerSession too, so transaction control is
   * reachable from either side.
   */
  public void begin() throws DatabaseException;

  public void commit() throws DatabaseException;

  public void rollback() throws DatabaseException;

  public void suspend() throws DatabaseException;

  public void resume() throws DatabaseException;

  public void setDescription(String desc) throws DatabaseException;

  /**
   * setEnabled and isEnabled declare no checked exception, so they cannot signal a
   * DatabaseException.
   */
  public void setEnabled(boolean isEnabled);

  public boolean isEnabled();

  public void shutdown() throws DatabaseException;

}
