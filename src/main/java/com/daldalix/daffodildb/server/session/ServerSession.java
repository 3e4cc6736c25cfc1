/*
 * Declares the contract of a server-side session. It covers transaction control, listener and
 * handler registration keyed by SessionContext, and table access through CursorHandle and table
 * locks. It also exposes settings such as fetch size, timeout and time zone. Integer constants
 * name modes, states and flags. Only isReadOnly, isDirty, setAutoCommit, isAutoCommit and useTable
 * are declared without DatabaseException.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.TreeMap;

public interface ServerSession {

  /**
   * MODE_READ and MODE_WRITE are the distinct bits 1 and 2, so an int holding both would be 3.
   */
  public static final int MODE_READ = 1;
  public static final int MODE_WRITE = 2;

  /**
   * 5 and 6 are not single bits: 5 is 4 + 1, so under a bitwise AND it overlaps FLAG_LOCKED and
   * MODE_READ, and the two states are distinct only as whole values.
   */
  public static final int STATE_CLOSED = 5;
  public static final int STATE_ERROR = 6;

  /**
   * FLAG_LOCKED and FLAG_AUTOCOMMIT are the bits 4 and 8. ORed together they give 12, and (12 & 8)
   * != 0 recovers the autocommit bit.
   */
  public static final int FLAG_LOCKED = 4;
  public static final int FLAG_AUTOCOMMIT = 8;

  /**
   * getCatalog() is used to get the Catalog.
   * return type Catalog
   * @throws DatabaseException
   */
  public Catalog getCatalog() throws DatabaseException;

  public Object getCurrentValue() throws DatabaseException;

  public Object getResult() throws DatabaseException;

  public CursorHandle getTable(QualifiedIdentifier table) throws DatabaseException;

  /**
   * Isolation travels as a plain int both ways; this interface declares no isolation level
   * constants.
   */
  public void setIsolation(int isolationLevel) throws DatabaseException;

  public int getIsolation() throws DatabaseException;

  public Object getSavepoint() throws DatabaseException;

  /**
   * addListener and removeListener return nothing, while hasListener and unregister further down
   * answer with a boolean for the same SessionContext argument.
   */
  public void addListener(SessionContext context) throws
      DatabaseException;

  public void removeListener(SessionContext context) throws
      DatabaseException;

  public ResourceLock getTransactionState() throws DatabaseException;

  public ConnectionContext getConnectionContext() throws
      DatabaseException;

  public boolean hasOption(String option) throws DatabaseException;

  public String getUser() throws DatabaseException;

  public String getDatabaseName() throws DatabaseException;

  public String getCursorName() throws DatabaseException;

  public void setAccessRights(AccessRights rights) throws DatabaseException;

  public AccessRights getAccessRights() throws DatabaseException;

  public java.sql.Date getDate() throws DatabaseException;

  public java.sql.Time getTime() throws DatabaseException;

  public int getFetchSize() throws DatabaseException;

  public int getMaxRows() throws DatabaseException;

  public int getRowCount() throws DatabaseException;

  public int getBatchSize() throws DatabaseException;

  public int getTimeout() throws DatabaseException;

  public java.util.TimeZone getTimeZone() throws DatabaseException;

  /**
   * The argument order puts the value first and its name second.
   */
  public void setParameter(Object param,String name) throws DatabaseException;

  /**
   * Locks are requested one table at a time, but releaseLocks near the end takes no table
   * argument.
   */
  public void lockTable(QualifiedIdentifier table) throws
      DatabaseException;

  public java.sql.Timestamp getTimestamp() throws DatabaseException;

  public void setResultHandler(ResultHandler handler) throws
      DatabaseException;

  /**
   * getColumns is keyed by table and returns a raw ArrayList, while getIndexes takes no table and
   * returns a raw TreeMap.
   */
  public ArrayList getColumns(QualifiedIdentifier table) throws
      DatabaseException;

  public TreeMap getIndexes() throws DatabaseException;

  public Object getAttribute() throws DatabaseException;

  public DatabaseSession2 getDataStore() throws DatabaseException;

  public boolean hasListener(SessionContext context) throws
      DatabaseException;

  public boolean unregister(SessionContext context) throws
      DatabaseException;

  public boolean isClosed() throws DatabaseException;

  public void reset() throws DatabaseException;

  public void setName(String name) throws DatabaseException;

  public void commit() throws DatabaseException;

  /**
   * isReadOnly and isDirty carry no checked exception, unlike isOpen and isClosed, so callers need
   * no try block around them.
   */
  public boolean isReadOnly();

  public boolean isDirty();

  public boolean isOpen() throws DatabaseException;

  public void rollback() throws DatabaseException;

  public void addTrigger(SessionContext context) throws
      DatabaseException;

  public void registerHandler(SessionContext context) throws
      DatabaseException;

  public void deregisterHandler(SessionContext context) throws
      DatabaseException;

  public int getPosition() throws DatabaseException;

  public Object[] getRow() throws DatabaseException;

  public void flush() throws DatabaseException;

  public void open() throws DatabaseException;

  public void refresh() throws DatabaseException;

  public void close() throws DatabaseException;

  public void begin() throws DatabaseException;

  public void endTransaction() throws DatabaseException;

  public boolean isInTransaction() throws DatabaseException;

  public void setQuery(String queryString) throws DatabaseException;

  public void prepare() throws DatabaseException;

  public void setAutoCommit(boolean value);

  public boolean isAutoCommit();

  public void useTable(QualifiedIdentifier name);

  public void releaseLocks() throws DatabaseException;


  /** The constraints the session names for its tables. */
  public ConstraintRegistry getConstraintRegistry() throws DatabaseException;
}
