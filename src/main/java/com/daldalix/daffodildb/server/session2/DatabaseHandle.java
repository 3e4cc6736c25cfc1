package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.information.DatabaseInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class is used to access a database.
 * The database is accessed using the method: connect (String databaseName, Properties attributes)
 */
public class DatabaseHandle implements DatabaseManager {
  String userName;
  String password;
  SessionManager driver;
  private TreeSet databaseNames;
  private TreeMap openInfos;

  public DatabaseHandle(String userName, SessionManager driver, String password) {
    this.userName = userName;
    this.driver = driver;
    this.password = password;
    // Keys ignore case, so "Sales" and "sales" share one cached information object.
    openInfos = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  }

  public String getName() {
    return this.userName;
  }

  /**
   * Returns a list of all the databases present on the server.
   * @return ArrayList List of all the databases
   * @exception DatabaseException
   */
  public ArrayList listDatabases() throws DatabaseException {
    // Names are fetched from the driver once and then cached. Databases this handle creates or
    // drops are fetched again; others created later appear only after shutdown clears the cache.
    if (databaseNames == null) {
      databaseNames = new TreeSet(String.CASE_INSENSITIVE_ORDER);
      ArrayList databases = driver.getDatabases(userName);
      if (databases != null) {
        databaseNames.addAll(databases);
      }
    }
    // Returns a new list, sorted ignoring case, which callers may modify freely.
    return new ArrayList(databaseNames);
  }

  /**
   * Connects to a database and returns the session
   * @param databaseName String Name of the database to be accessed.
   * @param property Properties of the connection.
   * @return Returns the new database session.
   * @exception DatabaseException
   */
  public DatabaseSession openDatabase(String databaseName, Properties property) throws DatabaseException {
    // This writes into the caller's Properties object, replacing any USER or PASSWORD already
    // there.
    property.setProperty(DatabaseDriver.USER, userName);
    property.setProperty(DatabaseDriver.PASSWORD, password);
    return driver.getDatabase(databaseName, property);
  }

  /**
   * Returns the required database informations.
   * @param databaseName String Name of the database.
   * @return Returns the database informations.
   * @exception DatabaseException
   */
  public _DatabaseInformation getInformation(String databaseName) throws DatabaseException {
    if (openInfos.containsKey(databaseName)) {
      return (_DatabaseInformation)openInfos.get(databaseName);
    }
    // Called for its side effect of filling databaseNames before the check below.
    listDatabases();
    if (!databaseNames.contains(databaseName)) {
      // An unknown name yields null, not an exception.
      return null;
    }
    try {
      DataDictionary dd = driver.getDataDictionary(databaseName);
      DatabaseInformation dbInfomation = new DatabaseInformation(this,
          databaseName, dd);
      openInfos.put(databaseName, dbInfomation);
      return dbInfomation;
    }catch (Exception e) {
      // A DatabaseException or runtime failure while building the information is passed on.
      // Any other failure is printed and yields null.
      if (e instanceof DatabaseException) {
        throw (DatabaseException) e;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      e.printStackTrace();
      ArrayFormatter.print(
                   " problem in getting the database information ........ so returning null");
      return null;
    }
  }

  /**
   * Returns the names of the tables of the database.
   * @param databaseName String Name of database
   * @exception DatabaseException
   * @return ArrayList
   */
  public ArrayList listTables(String databaseName) throws DatabaseException {
    return driver.getTableNames(databaseName);
  }

  /**
   * Creates the database with these properties, or sets them on the database when it exists.
   * @param databaseName String Name of the database.
   * @param property Properties object contains the properties.
   * @exception DatabaseException
   */
  public void createDatabase(String databaseName, Properties property) throws DatabaseException {
    property.setProperty(DatabaseDriver.USER, userName);
    property.setProperty(DatabaseDriver.PASSWORD, password);
    driver.configure(databaseName, property);
    databaseNames = null;
  }

  /**
   * Drop the database with given name.
   * @param databaseName String Name of the database.
   * @exception DatabaseException
   */
  public void deleteDatabase(String databaseName) throws DatabaseException {
    // The cached information is removed and closed before the driver drops the database.
    _DatabaseInformation database =
        (_DatabaseInformation)openInfos.remove(databaseName);
    if (database != null) {
      database.close();
    }
    driver.dropDatabase(databaseName, userName, password, false);
    databaseNames = null;
  }

  /**
   * Closes all open database informations.
   */
  public void shutdown() {
    // Clearing the name cache makes the next listDatabases call query the driver again.
    databaseNames = null;
    int count = 1;
    Iterator iterator = openInfos.entrySet().iterator();
    // A DatabaseException from one close is printed and the loop goes on. The cache is reset below.
    while (iterator.hasNext()) {
      try {
        ( (_DatabaseInformation)((Map.Entry)iterator.next()).getValue()).close();
      }
      catch (DatabaseException ex) {
        ex.printStackTrace();
      }
    }
    openInfos = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  }

  public void removeDatabase(String userName) {
    this.userName = userName;
  }

  public void renameDatabase(String password) {
    this.password = password;
  }
}
