package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.ExecutionSession;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionaryProvider;
import com.daldalix.daffodildb.server.session2.handlers.constraints.ConstraintIndexStore;
import com.daldalix.daffodildb.server.session2.handlers.events.DatabaseEvents;
import com.daldalix.daffodildb.server.tableaccess.DatabaseSchemaCache;
import com.daldalix.daffodildb.server.tableaccess.SchemaCache;
import com.daldalix.daffodildb.server.session2.storage.table.TableInfo;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * One open database of the server system: its store, its data dictionary and the user sessions
 * open on it.
 */
public class DatabaseContext implements ConnectionContext {

  private Database system;
  private String databaseName;
  private CatalogDictionary dictionary;
  private ArrayList sessions = new ArrayList();
  private HashMap rowIds = new HashMap();
  private long version;
  /** The ids of the sessions holding each row they read, by {table, row id} (holdRead). */
  private HashMap reads = new HashMap();
  private SchemaCache schemaCache;
  private ExecutionSession databaseSession;

  public DatabaseContext(Database system, String databaseName, CatalogDictionary dictionary) {
    this.system = system;
    this.databaseName = databaseName;
    this.dictionary = dictionary;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public DataDictionary getDataDictionary() {
    return dictionary;
  }

  public CatalogDictionary getDictionary() {
    return dictionary;
  }

  public DataStore getSystemInfo() {
    return dictionary.getStore();
  }

  /** A user session for a user of the server and its password. */
  public synchronized ServerSession openSession(String name, Object password, Properties prop) throws
      DatabaseException {
    if (!system.checkUser(name, (String) password))
      throw new DatabaseException("DSE342", new Object[] {name});
    UserSession session = new UserSession(this, name);
    sessions.add(session);
    return session;
  }

  synchronized void removeSession(UserSession session) {
    sessions.remove(session);
  }

  /** Ends every session still open, dropping what they had not committed. */
  public synchronized void close() throws DatabaseException {
    ArrayList open = new ArrayList(sessions);
    for (int i = 0; i < open.size(); i++)
      ((UserSession) open.get(i)).close();
  }

  /** Drops the row versions that the sessions of an earlier run of the server left pending. */
  public void dropPending() throws DatabaseException {
    ArrayList tables = dictionary.getTableNames();
    for (int i = 0; i < tables.size(); i++) {
      QualifiedIdentifier table = (QualifiedIdentifier) tables.get(i);
      if (!CatalogConstants.SYSTEM_CATALOG.equals(table.catalog))
        new TableRowRetriever(this, table, 0).dropPending();
    }
  }

  public TableInfo getTableInfo(QualifiedIdentifier table) throws DatabaseException {
    throw new UnsupportedOperationException("getTableInfo()");
  }

  // ------------------------------------------------------------------ rows

  /** The next row id of a table: one more than the largest it holds, counted on from there. */
  public synchronized long nextRowId(QualifiedIdentifier table) throws DatabaseException {
    Long last = (Long) rowIds.get(table);
    if (last == null) {
      long max = 0;
      ArrayList rows = new TableRowRetriever(this, table, 0).allVersions();
      for (int i = 0; i < rows.size(); i++)
        max = Math.max(max, ((Number) ((Object[]) rows.get(i))[0]).longValue());
      last = new Long(max);
    }
    rowIds.put(table, new Long(last.longValue() + 1));
    return last.longValue() + 1;
  }

  /** A number for a row version written, never given before (counted on from the clock). */
  public synchronized long nextVersion() {
    version = Math.max(version + 1, System.currentTimeMillis() * 1000);
    return version;
  }

  /** Keeps a row a session read from the others' changes until the session's transaction ends. */
  public void holdRead(QualifiedIdentifier table, Object rowId, Long session) {
    synchronized (reads) {
      List key = Arrays.asList(new Object[] {table, rowId});
      HashSet readers = (HashSet) reads.get(key);
      if (readers == null)
        reads.put(key, readers = new HashSet());
      readers.add(session);
    }
  }

  /** Whether a session other than this one holds the row. */
  public boolean isHeldByOther(QualifiedIdentifier table, Object rowId, Long session) {
    synchronized (reads) {
      HashSet readers = (HashSet) reads.get(Arrays.asList(new Object[] {table, rowId}));
      return readers != null && (readers.size() > 1 || !readers.contains(session));
    }
  }

  /** Frees the rows the session holds (its transaction ended). */
  public void releaseReads(Long session) {
    synchronized (reads) {
      for (Iterator it = reads.values().iterator(); it.hasNext(); ) {
        HashSet readers = (HashSet) it.next();
        if (readers.remove(session) && readers.isEmpty())
          it.remove();
      }
    }
  }

  /** The row operations of the tables, by schema and table, built once each. */
  public synchronized SchemaCache getSchemaCache() throws DatabaseException {
    if (schemaCache == null) {
      schemaCache = new DatabaseSchemaCache(new ConstraintIndexStore(true, dictionary),
                                            new ConstraintIndexStore(false, dictionary),
                                            new DatabaseEvents(dictionary),
                                            new DataDictionaryProvider() {
        public DataDictionary getDataDictionary(String schema) {
          return dictionary;
        }
      });
    }
    return schemaCache;
  }

  /** Index entries are kept with every row statement. */
  public boolean isIndexUpdateEnabled() {
    return true;
  }

  /** The database as the data system of the server system. */
  public DatabaseContext getDataSystem() {
    return this;
  }

  /**
   * The session of the database itself (its owner's, with no transaction of a client), which
   * reads the committed rows.
   */
  public synchronized DatabaseSession2 getDatabaseSession() throws DatabaseException {
    if (databaseSession == null) {
      String owner = (String) system.getUsers(databaseName).get(0);
      databaseSession = new ExecutionSession(system, null);
      databaseSession.setHandle(new SessionHandle(new UserSession(this, owner), "0", databaseName));
    }
    return databaseSession;
  }

  public void setTableReadOnly(QualifiedIdentifier table, boolean readonly) throws
      DatabaseException {
    throw new UnsupportedOperationException("setTableReadOnly()");
  }
}
