package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.storage.table.TableInfo;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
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

  public TableInfo getTableInfo(QualifiedIdentifier table) throws DatabaseException {
    throw new UnsupportedOperationException("getTableInfo()");
  }

  public DatabaseSession2 getStore() throws DatabaseException {
    throw new UnsupportedOperationException("getStore()");
  }

  public void setTableReadOnly(QualifiedIdentifier table, boolean readonly) throws
      DatabaseException {
    throw new UnsupportedOperationException("setTableReadOnly()");
  }
}
