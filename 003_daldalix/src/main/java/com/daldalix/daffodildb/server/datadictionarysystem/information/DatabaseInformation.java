package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The database information an admin handle gives out, read from the database's data dictionary.
 * Lists of tables and views hold their qualified names as text ("catalog.schema.name").
 */
public class DatabaseInformation implements _DatabaseInformation {

  private DatabaseManager manager;
  private String databaseName;
  private DataDictionary dictionary;

  public DatabaseInformation(DatabaseManager manager, String databaseName,
                             DataDictionary dictionary) {
    this.manager = manager;
    this.databaseName = databaseName;
    this.dictionary = dictionary;
  }

  public ArrayList getAllTables() {
    try {
      return identifiers(dictionary.getTableNames());
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  public ArrayList getAllViews() throws DatabaseException {
    return identifiers(dictionary.getViewNames());
  }

  public ArrayList getAllUsers() {
    try {
      return dictionary.getUserNames();
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  private static ArrayList identifiers(ArrayList names) {
    ArrayList identifiers = new ArrayList();
    for (int i = 0; i < names.size(); i++)
      identifiers.add(((QualifiedIdentifier) names.get(i)).getIdentifier());
    return identifiers;
  }

  /** The dictionary keeps no roles, procedures or sessions: these lists are empty. */
  public ArrayList getAllRoles() {
    return new ArrayList();
  }

  public ArrayList getAllProcedures() {
    return new ArrayList();
  }

  public ArrayList getAllSessions() {
    return new ArrayList();
  }

  public _TableInformation getTableInformation(QualifiedIdentifier table) {
    return getAllTables().contains(table.getIdentifier()) ? new TableInformation(dictionary, table) : null;
  }

  public _RoleInformation getRoleInformation(String roleName) {
    return null;
  }

  public _UserInformation getUsersInformation(String userName) {
    return null;
  }

  public _ViewInformation getViewInformation(QualifiedIdentifier view) {
    return null;
  }

  public ObjectDescriptor getSessionInformation(Object session) {
    return null;
  }

  public _ProcedureInformation getProcedureInformation(QualifiedIdentifier procedure) {
    return null;
  }

  /** Nothing is cached here: every call reads the dictionary. */
  public void refresh() {
  }

  public void refresh(int handle) {
  }

  public void close() throws DatabaseException {
    dictionary = null;
  }
}
