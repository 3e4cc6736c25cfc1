package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.common.properties.PropertySet;
import com.daldalix.daffodildb.server.backup.DatabaseFileManager;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.MetadataProvider;
import com.daldalix.daffodildb.server.session.DatabaseContext;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.session.SessionCreator;
import com.daldalix.daffodildb.server.session.SessionHandle;
import com.daldalix.daffodildb.server.session.UserSession;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.ValueRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * The server system over one home folder (also named ServerSystemImpl): its catalog is
 * path/systemdatabase/systemdatabase.ddb and each database it lists lives in path/name/name.ddb.
 * The stores are opened through the catalog, which keeps each one open until it is closed there.
 * Users and their passwords are kept in the catalog's USER_INFO table, the users of each database
 * (and which of them owns it) in DATABASE_USERS, and again by name in the USERS table of the
 * database's own dictionary.
 */
public class Database implements SessionManager, SessionCreator {

  private static final String SYSTEM_DATABASE = "systemdatabase";

  private String path;
  private DatabaseFileManager systemCatalog;
  private CatalogDictionary systemTables;
  private HashMap contexts = new HashMap();
  private XABranchManager xaResourceManager;
  private int sessionCount;
  /** The transaction logs of the databases whose statements are logged, by name. */
  private HashMap logs = new HashMap();

  public Database(String path) {
    this.path = path;
    systemCatalog = new DatabaseFileManager(path, "");
  }

  public String getPath() {
    return path;
  }

  public String getDatabasePath() {
    return path;
  }

  public Object getSystemCatalog() {
    return systemCatalog;
  }

  /** The store (TableStore) of the named database, "systemdatabase" for the catalog itself. */
  public Object getDatabase(String name) throws DatabaseException {
    return systemCatalog.getDatabase(name);
  }

  public Object getDatabaseStore(String name) throws DatabaseException {
    return getDatabase(name);
  }

  private synchronized CatalogDictionary system() throws DatabaseException {
    if (systemTables == null)
      systemTables = new CatalogDictionary((TableStore) systemCatalog.getDatabase(SYSTEM_DATABASE),
                                           SYSTEM_DATABASE);
    return systemTables;
  }

  /**
   * The context of an existing database, opened once (dropping the row versions the sessions of an
   * earlier run left pending) and kept until the database is closed.
   */
  public synchronized DatabaseContext getContext(String databaseName) throws DatabaseException {
    String key = databaseName.toLowerCase();
    DatabaseContext context = (DatabaseContext) contexts.get(key);
    if (context == null) {
      TableStore store = (TableStore) systemCatalog.getDatabase(databaseName);
      context = new DatabaseContext(this, databaseName, new CatalogDictionary(store, databaseName));
      context.dropPending();
      contexts.put(key, context);
    }
    return context;
  }

  // ------------------------------------------------------------------ users

  public synchronized boolean checkUser(String userName, String password) throws DatabaseException {
    return userName != null && password != null && !system().select(CatalogConstants.USER_INFO,
        new String[] {"userName"}, new Object[] {userName}).isEmpty() &&
        password.equals(getPassword(userName));
  }

  String getPassword(String userName) throws DatabaseException {
    ArrayList rows = system().select(CatalogConstants.USER_INFO, new String[] {"userName"},
                                     new Object[] {userName});
    return rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[1];
  }

  /** A known user with the right password, else DSE342. */
  private void authenticate(String userName, String password) throws DatabaseException {
    if (!checkUser(userName, password))
      throw new DatabaseException("DSE342", new Object[] {userName});
  }

  public synchronized void createUser(String username, String password, String databaseName,
                                      String encKey, String comment, boolean dbVersion) throws
      DatabaseException {
    CatalogDictionary system = system();
    if (getPassword(username) == null) {
      system.insert(CatalogConstants.USER_INFO, new String[] {"userName", "password"},
                    new Object[] {username, password});
    }
    else if (!getPassword(username).equals(password)) {
      throw new DatabaseException("DSE342", new Object[] {username});
    }
    if (databaseName != null && !getUsers(databaseName).contains(username))
      addDatabaseUser(databaseName, username, false);
    system.end();
  }

  private void addDatabaseUser(String databaseName, String userName, boolean owner) throws
      DatabaseException {
    system().insert(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName",
                    "owner"}, new Object[] {databaseName, userName, Boolean.valueOf(owner)});
    CatalogDictionary dictionary = getContext(databaseName).getDictionary();
    dictionary.insert(CatalogConstants.USERS, new String[] {"user_name"}, new Object[] {userName});
    dictionary.end();
  }

  public synchronized void deleteUser(String userName) throws DatabaseException {
    CatalogDictionary system = system();
    ArrayList databases = getDatabases(userName);
    for (int i = 0; i < databases.size(); i++) {
      CatalogDictionary dictionary = getContext((String) databases.get(i)).getDictionary();
      dictionary.delete(CatalogConstants.USERS, new String[] {"user_name"}, new Object[] {userName});
      dictionary.end();
    }
    system.delete(CatalogConstants.DATABASE_USERS, new String[] {"userName"}, new Object[] {userName});
    system.delete(CatalogConstants.USER_INFO, new String[] {"userName"}, new Object[] {userName});
    system.end();
  }

  /** Renames the user currentUser to userName, in every database it uses. */
  public synchronized void changeUser(String userName, String currentUser) throws DatabaseException {
    String password = getPassword(currentUser);
    if (password == null)
      throw new DatabaseException("DSE342", new Object[] {currentUser});
    if (getPassword(userName) != null)
      throw new DatabaseException("DSE314", new Object[] {userName});
    CatalogDictionary system = system();
    ArrayList databases = getDatabases(currentUser);
    for (int i = 0; i < databases.size(); i++) {
      String database = (String) databases.get(i);
      boolean owner = isOwner(currentUser, database);
      system.delete(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName"},
                    new Object[] {database, currentUser});
      CatalogDictionary dictionary = getContext(database).getDictionary();
      dictionary.delete(CatalogConstants.USERS, new String[] {"user_name"}, new Object[] {currentUser});
      dictionary.end();
      addDatabaseUser(database, userName, owner);
    }
    system.delete(CatalogConstants.USER_INFO, new String[] {"userName"}, new Object[] {currentUser});
    system.insert(CatalogConstants.USER_INFO, new String[] {"userName", "password"},
                  new Object[] {userName, password});
    system.end();
  }

  /** The current owner, with its password, gives the database to newOwner, a known user. */
  public synchronized void changeDatabaseOwner(String currentOwner, String currPassword,
                                               String newOwner, String databaseName,
                                               String superUser, boolean dbVersion) throws
      DatabaseException {
    authenticate(currentOwner, currPassword);
    if (!isOwner(currentOwner, databaseName) || getPassword(newOwner) == null)
      throw new DatabaseException("DSE342", new Object[] {newOwner});
    CatalogDictionary system = system();
    system.delete(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName"},
                  new Object[] {databaseName, currentOwner});
    system.insert(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName",
                  "owner"}, new Object[] {databaseName, currentOwner, Boolean.FALSE});
    if (getUsers(databaseName).contains(newOwner))
      system.delete(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName"},
                    new Object[] {databaseName, newOwner});
    else {
      CatalogDictionary dictionary = getContext(databaseName).getDictionary();
      dictionary.insert(CatalogConstants.USERS, new String[] {"user_name"}, new Object[] {newOwner});
      dictionary.end();
    }
    system.insert(CatalogConstants.DATABASE_USERS, new String[] {"databaseName", "userName",
                  "owner"}, new Object[] {databaseName, newOwner, Boolean.TRUE});
    system.end();
  }

  public synchronized boolean isOwner(String userName, String databaseName) throws DatabaseException {
    return !system().select(CatalogConstants.DATABASE_USERS, new String[] {"databaseName",
        "userName", "owner"}, new Object[] {databaseName, userName, Boolean.TRUE}).isEmpty();
  }

  public synchronized ArrayList getUsers(String databaseName) throws DatabaseException {
    return column(system().select(CatalogConstants.DATABASE_USERS, new String[] {"databaseName"},
                                  new Object[] {databaseName}), 1);
  }

  /** The databases the user may use; all of them for a null user. */
  public synchronized ArrayList getDatabases(String userName) throws DatabaseException {
    if (userName == null)
      return column(system().select(CatalogConstants.DATABASE_INFO, new String[0], new Object[0]), 0);
    return column(system().select(CatalogConstants.DATABASE_USERS, new String[] {"userName"},
                                  new Object[] {userName}), 0);
  }

  private static ArrayList column(ArrayList rows, int column) {
    ArrayList values = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      values.add(((Object[]) rows.get(i))[column]);
    return values;
  }

  // ------------------------------------------------------------------ databases

  /**
   * Creates a database owned by the user, who is made a user of the server when it is not one yet
   * (a known user must give its password). Its system tables are made and described in its data
   * dictionary.
   */
  public synchronized void createDatabase(String dbName, String userName, String password,
                                          String dDLVersion, String encAlgo, String encKey,
                                          long incFactor) throws DatabaseException {
    Properties properties = new Properties();
    properties.setProperty(USER, userName);
    properties.setProperty(PASSWORD, password);
    if (encAlgo != null) {
      properties.setProperty(ENCRYPTION_ALGO, encAlgo);
      properties.setProperty(ENCRYPTION_KEY, encKey == null ? "" : encKey);
    }
    properties.setProperty(INCREMENT_FACTOR, String.valueOf(incFactor));
    configure(dbName, properties);
  }

  /**
   * Creates the named database with these properties: USER and PASSWORD name its owner;
   * INITIALFILESIZE, INCREMENTFACTOR (the cache size), ENCRYPTIONALGO and CLUSTERSIZE (the page
   * size) its file. A name already listed gives DSE314.
   */
  public synchronized void configure(String databaseName, Properties properties) throws
      DatabaseException {
    String userName = properties.getProperty(USER);
    String password = properties.getProperty(PASSWORD);
    if (getPassword(userName) != null)
      authenticate(userName, password);
    int cache = Integer.parseInt(properties.getProperty(INCREMENT_FACTOR, "0"));
    systemCatalog.createDatabase(databaseName, properties.getProperty(INITIAL_FILE_SIZE, "2 MB"),
                                 cache > 0 ? cache : 100, false, false,
                                 properties.getProperty(ENCRYPTION_ALGO) != null, "<none>", "",
                                 properties.getProperty(CLUSTER_SIZE, "16384"));
    TableStore store = (TableStore) systemCatalog.getDatabase(databaseName);
    CatalogDictionary.create(store, databaseName);
    // the users' schema, owned by the database's owner
    CatalogDictionary dictionary = getContext(databaseName).getDictionary();
    dictionary.insert(CatalogConstants.SCHEMATA, new String[] {"catalog_name", "schema_name",
        "schema_owner"}, new Object[] {ExecutionSession.DEFAULT_CATALOG,
        ExecutionSession.DEFAULT_SCHEMA, userName});
    dictionary.end();
    createUser(userName, password, null, null, null, false);
    addDatabaseUser(databaseName, userName, true);
    system().end();
  }

  /** Only the owner, with its password, drops a database; its open sessions end first. */
  public synchronized void dropDatabase(String databaseName, String userName, String password,
                                        boolean b) throws DatabaseException {
    authenticate(userName, password);
    if (!isOwner(userName, databaseName))
      throw new DatabaseException("DSE342", new Object[] {userName});
    closeDatabase(databaseName);
    systemCatalog.dropDatabase(databaseName);
  }

  public synchronized void closeDatabase(String databaseName) throws DatabaseException {
    DatabaseContext context = (DatabaseContext) contexts.remove(databaseName.toLowerCase());
    if (context != null)
      context.close();
    systemCatalog.closeDatabase(databaseName);
  }

  /** Closes every open database and the catalog. */
  public synchronized void shutdown() throws DatabaseException {
    ArrayList names = new ArrayList(contexts.keySet());
    for (int i = 0; i < names.size(); i++)
      closeDatabase(((DatabaseContext) contexts.get(names.get(i))).getDatabaseName());
    systemCatalog.closeDatabase("systemdatabase");
    systemTables = null;
  }

  // ------------------------------------------------------------------ transaction log

  /** From now on the statements of the sessions on the database are written to its log. */
  public synchronized void startTransactionLog(String databaseName) {
    logs.put(databaseName.toLowerCase(), new TransactionLog(databaseName, path));
  }

  /** The log the statements on the database are written to, null when they are not logged. */
  public synchronized TransactionLog getTransactionLog(String databaseName) {
    return (TransactionLog) logs.get(databaseName.toLowerCase());
  }

  // ------------------------------------------------------------------ sessions

  /**
   * A connection to a database for the USER and PASSWORD of the properties (logged as a login
   * when the database's statements are logged).
   */
  public DatabaseSession getDatabase(String databaseName, Properties property) throws
      DatabaseException {
    SessionConnection connection = new SessionConnection(openSession(databaseName,
        property.getProperty(USER), property, null));
    TransactionLog log = getTransactionLog(databaseName);
    if (log != null)
      log.logLogin(connection.getServerSession().getSessionId(), property.getProperty(USER),
                   property.getProperty(PASSWORD));
    return connection;
  }

  /**
   * A server session on a database for a user of it; the user's password is the PASSWORD
   * property.
   */
  public DatabaseSession2 openSession(String dataBaseName, Object user, Properties properties,
                                      String transactionMode) throws DatabaseException {
    String userName = (String) user;
    authenticate(userName, properties.getProperty(PASSWORD));
    if (!getUsers(dataBaseName).contains(userName)) {
      systemCatalog.getDatabase(dataBaseName); // an unlisted database is the catalog's DSE316
      throw new DatabaseException("DSE342", new Object[] {userName});
    }
    ServerSessionHandle handle = createSession(dataBaseName, userName, properties, transactionMode);
    ExecutionSession session = new ExecutionSession(this, null);
    session.setHandle(handle);
    return session;
  }

  public synchronized ServerSessionHandle createSession(String url, Object owner, Properties data,
                                                        String name) throws DatabaseException {
    DatabaseContext context = getContext(url);
    UserSession session = (UserSession) context.openSession((String) owner,
        data.getProperty(PASSWORD), data);
    return new SessionHandle(session, String.valueOf(++sessionCount), url);
  }

  /** The admin handle of a known user. */
  public DatabaseManager getDatabaseManager(String databaseName, String userName) throws
      DatabaseException {
    String password = getPassword(userName);
    if (password == null)
      throw new DatabaseException("DSE342", new Object[] {userName});
    return new DatabaseHandle(userName, this, password);
  }

  public synchronized XAResourceManager getXAResourceManager() throws DatabaseException {
    if (xaResourceManager == null)
      xaResourceManager = new XABranchManager(this);
    return xaResourceManager;
  }

  public String getDriverName() {
    return PRODUCT_NAME;
  }

  /** The version of the protocol clients speak. */
  public int getVersion() {
    return 1;
  }

  public DataDictionary getDataDictionary(String databaseName) throws DatabaseException {
    return getContext(databaseName).getDictionary();
  }

  /** The tables of a database as "catalog.schema.name". */
  public ArrayList getTableNames(String databaseName) throws DatabaseException {
    return names(getDataDictionary(databaseName).getTableNames());
  }

  public ArrayList getViewNames(String databaseName) throws DatabaseException {
    return names(getDataDictionary(databaseName).getViewNames());
  }

  private static ArrayList names(ArrayList identifiers) {
    ArrayList names = new ArrayList();
    for (int i = 0; i < identifiers.size(); i++)
      names.add(((QualifiedIdentifier) identifiers.get(i)).getIdentifier());
    return names;
  }

  public MetadataProvider getMetadata() throws DatabaseException {
    throw new UnsupportedOperationException("getMetadata()");
  }

  /** The row operations of a table of a database. */
  public TableOperations getTableOperations(String databaseName, QualifiedIdentifier table) throws
      DatabaseException {
    return getContext(databaseName).getSchemaCache().getSchema(table.schema).getTable(table);
  }


  public RowSource getRowSource(String dataBaseName, QualifiedIdentifier table) throws
      DatabaseException {
    throw new UnsupportedOperationException("getRowSource()");
  }

  public ValueRegistry getValueRegistry() throws DatabaseException {
    throw new UnsupportedOperationException("getValueRegistry()");
  }

  public void exportDatabase(String fileType, String databaseName, String fileName) throws
      DatabaseException {
    throw new UnsupportedOperationException("exportDatabase()");
  }

  public void importDatabase(String fileType, String databaseName, String schemaName,
                             String fileName) throws DatabaseException {
    throw new UnsupportedOperationException("importDatabase()");
  }

  public PropertySet getPropertySet(String connectionURL) throws DatabaseException {
    throw new UnsupportedOperationException("getPropertySet()");
  }

  public void dropTable(String connectionURL, QualifiedIdentifier id) throws DatabaseException {
    throw new UnsupportedOperationException("dropTable()");
  }
}
