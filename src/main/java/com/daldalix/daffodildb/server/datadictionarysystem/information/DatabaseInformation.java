/*
 * Answers admin questions about one database from its data dictionary. Table, view and user lists
 * come straight from the dictionary. User and view details come from selecting rows of the
 * COLUMN_PRIVILEGES, VIEWS and VIEW_TABLE_USAGE catalog tables, finding each wanted column by name
 * in that table's layout. The private helpers turn a checked DatabaseException into an unchecked
 * DatabaseMessageException with the same code and parameters, so most public methods declare no
 * exception.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;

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
      // The error code and parameters are carried over unchanged; only the exception becomes
      // unchecked.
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

  /**
   * Each element must be a QualifiedIdentifier; another type gives ClassCastException. The order
   * of the input list is kept.
   */
  private static ArrayList identifiers(ArrayList names) {
    ArrayList identifiers = new ArrayList();
    for (int i = 0; i < names.size(); i++)
      identifiers.add(((QualifiedIdentifier) names.get(i)).getIdentifier());
    return identifiers;
  }

  /** The dictionary records no roles, and the information no procedures or sessions: these lists are empty. */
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
    // The check compares text: the table's identifier is looked for among the listed table texts.
    // Each call reads the whole table list again, and a table the dictionary does not list gives
    // null.
    return getAllTables().contains(table.getIdentifier()) ? new TableInformation(dictionary, table) : null;
  }

  public _RoleInformation getRoleInformation(String roleName) {
    return null;
  }

  /** The privileges given to a user of the database (COLUMN_PRIVILEGES); null for another name. */
  public _UserInformation getUsersInformation(String userName) {
    // Only names in the USERS table count; any other name gives null before any privilege rows are
    // read.
    if (!getAllUsers().contains(userName))
      return null;
    HashMap privileges = new HashMap();
    ArrayList rows = select(CatalogConstants.COLUMN_PRIVILEGES, new String[] {"grantee"},
                            new Object[] {userName});
    ColumnMetadata layout = layout(CatalogConstants.COLUMN_PRIVILEGES);
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      // Rows are grouped by the table's qualified text, so grants on several columns of one table
      // land in a single list.
      String table = new QualifiedIdentifier((String) row[index(layout, "table_catalog")],
          (String) row[index(layout, "table_schema")], (String) row[index(layout, "table_name")])
          .getIdentifier();
      Object column = row[index(layout, "column_name")];
      String privilege = (String) row[index(layout, "privilege_type")];
      if (!privileges.containsKey(table))
        privileges.put(table, new ArrayList());
      ((ArrayList) privileges.get(table)).add(column == null ? privilege :
                                              privilege + "(" + column + ")");
    }
    return new UserInformation(userName, privileges);
  }

  /** A view's definition and the tables it reads (VIEWS, VIEW_TABLE_USAGE); null for no view. */
  public _ViewInformation getViewInformation(QualifiedIdentifier view) {
    // The same name values key both selects: VIEWS matches them on its table_* columns,
    // VIEW_TABLE_USAGE on its view_* columns.
    Object[] name = {view.catalog, view.schema, view.name};
    ArrayList rows = select(CatalogConstants.VIEWS, new String[] {"table_catalog", "table_schema",
        "table_name"}, name);
    if (rows.isEmpty())
      return null;
    // Only the first matching VIEWS row supplies the definition.
    String definition = (String) ((Object[]) rows.get(0))[index(layout(CatalogConstants.VIEWS),
        "view_definition")];
    ColumnMetadata layout = layout(CatalogConstants.VIEW_TABLE_USAGE);
    rows = select(CatalogConstants.VIEW_TABLE_USAGE, new String[] {"view_catalog", "view_schema",
        "view_name"}, name);
    ArrayList tables = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      tables.add(new QualifiedIdentifier((String) row[index(layout, "table_catalog")],
          (String) row[index(layout, "table_schema")], (String) row[index(layout, "table_name")])
          .getIdentifier());
    }
    return new ViewInformation(view.getIdentifier(), definition, tables);
  }

  private ArrayList select(QualifiedIdentifier systemTable, String[] names, Object[] values) {
    try {
      // The dictionary must also be a CatalogDictionary; a dictionary of another kind gives
      // ClassCastException.
      return ((CatalogDictionary) dictionary).select(systemTable, names, values);
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  private ColumnMetadata layout(QualifiedIdentifier systemTable) {
    try {
      // With the flag true the layout includes the system columns, so the positions match those of
      // the selected rows.
      return dictionary.getColumnMetadata(systemTable, true);
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
  }

  private static int index(ColumnMetadata layout, String column) {
    try {
      // Case is ignored in the name; per ColumnMetadata, an unknown name returns -1 rather than
      // throwing.
      return layout.getColumnIndex(column);
    }
    catch (DatabaseException ex) {
      throw new DatabaseMessageException(ex.getErrorCode(), ex.getParameters());
    }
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
    // Once the dictionary is cleared, methods that read it throw NullPointerException; the role,
    // procedure and session methods still answer.
    dictionary = null;
  }
}
