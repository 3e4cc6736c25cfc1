/*
 * Declares operations on whole named databases: opening one into a DatabaseSession with
 * properties, creating, deleting, removing or renaming one, listing databases and a catalog's
 * tables, reading database information, and shutting down.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Properties;

public interface DatabaseManager {

  public DatabaseSession openDatabase (String databaseName, Properties
                                       properties) throws DatabaseException;
  public String getName ();


  public _DatabaseInformation getInformation (String propertyName) throws DatabaseException;
  public ArrayList listTables (String catalogName) throws DatabaseException;

  /**
   * Unlike deleteDatabase, declares no DatabaseException, so callers have nothing to catch here.
   */
  public void removeDatabase (String propertyName);
  public void deleteDatabase (String propertyName) throws DatabaseException;
  public void createDatabase (String propertyName, Properties properties) throws DatabaseException;

  public void shutdown ();

  public ArrayList listDatabases () throws DatabaseException;

  public void renameDatabase (String propertyName);
}
