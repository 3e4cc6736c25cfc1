package com.daldalix.rmi;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.ValueRegistry;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.common.properties.PropertySet;
import com.daldalix.daffodildb.utility.command.CommandStatement;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionManager;
import com.daldalix.daffodildb.server.session2.DatabaseManager;
import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.server.event.EventDispatcher;
import com.daldalix.daffodildb.server.datadictionarysystem.MetadataProvider;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.rmi.interfaces.RemoteSessionService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Client-side server system (SessionManager) backed by the server's remote root. Supported calls
 * make one remote call each and wrap any returned remote object in its local adapter. A
 * RemoteException always becomes a RuntimeException carrying only its message.
 */
public class RemoteEngineWrapper implements SessionManager{
  RemoteSessionService remoteEngine;
  public RemoteEngineWrapper(RemoteSessionService remoteEngine){
    this.remoteEngine = remoteEngine;
  }
  /**
   *
   * @param databaseName String
   * @param sessionOwner Object
   * @param sessionProps Properties
   * @param isolationLevel String
   * @throws DatabaseException
   * @return DatabaseSession2
   */
  public DatabaseSession2 openSession(String databaseName, Object sessionOwner,
                                        Properties sessionProps,
                                        String isolationLevel) throws DatabaseException{
    // Server sessions, trigger tables, dictionaries, database lists and memory managers cannot be
    // obtained through this wrapper; these methods always throw.
    throw new UnsupportedOperationException(
        "Method openSession() not yet implemented.");
  }

  /**
   *
   * @param databaseName String
   * @param tableId QualifiedIdentifier
   * @throws DatabaseException
   * @return TableOperations
   */
  public TableOperations getTableOperations(String databaseName,
                                               QualifiedIdentifier tableId) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getTableOperations() not yet implemented.");
  }

  /**
   *
   * @param databaseName String
   * @param tableId QualifiedIdentifier
   * @throws DatabaseException
   * @return RowSource
   */
  public RowSource getRowSource(String databaseName,
      QualifiedIdentifier tableId) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getRowSource() not yet implemented.");
  }

  /**
   * @throws DatabaseException
   * @return EventDispatcher
   */
  public EventDispatcher getListenerManager2() throws DatabaseException {
    throw new UnsupportedOperationException("getListenerManager()");
  }


  /**
   * @return MetadataProvider
   */
  public MetadataProvider getMetadata() throws DatabaseException{
    throw new UnsupportedOperationException(
        "Method getMetadata() not yet implemented.");
  }

  /**
   *
   * @param referenceName String
   * @throws DatabaseException
   * @return DataDictionary
   */
  public DataDictionary getDataDictionary(String referenceName) throws
      DatabaseException{
    throw new UnsupportedOperationException(
        "Method getDataDictionary() not yet implemented.");
  }

  /**
   *
   * @param refName String
   * @param props Properties
   * @throws DatabaseException
   * @return DatabaseSession
   */
  public DatabaseSession getDatabase(String refName, Properties props) throws
      DatabaseException{
    try {
      // The remote session is wrapped in a RemoteDatabaseWrapper so callers receive a
      // DatabaseSession.
      return new RemoteDatabaseWrapper(remoteEngine.openSession(refName, props));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param referenceName String
   * @param modes String
   * @throws DatabaseException
   * @return DatabaseManager
   */
  public DatabaseManager getDatabaseManager(String referenceName, String modes) throws
      DatabaseException{
    try {
      // The remote connection is wrapped in a RemoteSession so callers receive a DatabaseManager.
      return new RemoteSession(remoteEngine.findCatalog(referenceName, modes));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param hostName String
   * @throws DatabaseException
   * @return ArrayList
   */
  public ArrayList getDatabases(String hostName) throws DatabaseException{
    throw new UnsupportedOperationException(
        "Method getDatabases() not yet implemented.");
  }

  /**
   *
   * @param databaseName String
   * @throws DatabaseException
   * @return ArrayList
   */
  public ArrayList getAllSessions2(String databaseName) throws DatabaseException{
    throw new UnsupportedOperationException(
        "Method getAllSessions() not yet implemented.");
  }

  public ValueRegistry getValueRegistry() throws DatabaseException{
    throw new UnsupportedOperationException("Method getValueRegistry() not yet implemented.");
  }


  public EventDispatcher getEventManager() throws DatabaseException{
    // No event manager is available here. Callers get null rather than an exception and must check
    // for it.
    return null;
  }


  /**
   *
   * @param databaseName String
   * @param config Properties
   * @throws DatabaseException
   */
  public void configure(String databaseName, Properties config) throws DatabaseException{
    // Databases cannot be created this way; use newCreateCommand instead.
    throw new UnsupportedOperationException(
        "Method configure() not yet implemented.");
  }

  /**
   *
   * @return String
   */
  public String getDriverName() {
    try {
      return remoteEngine.getServerVersion();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return int
   */
  public int getVersion() {
    try {
      return remoteEngine.getProtocolVersion();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @param databaseName String
   * @throws DatabaseException
   */
  public void dropDatabase2(String databaseName) throws DatabaseException{
    // Dropping a database over RMI is always refused.
    throw new UnsupportedOperationException(
        "Method dropDatabase() not Supported on RMI");
  }


  public CommandStatement newCreateCommand(String databaseName) {
    try {
      // The command only holds the security handler and the name. Nothing is sent to the server
      // until execute is called on it.
      return new RemoteDatabaseCreateCommand(remoteEngine.getServerStatus(),databaseName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public XAResourceManager getXAResourceManager() throws DatabaseException {
    try {
      // The remote XA resource is wrapped in a RemoteDatabaseManager so callers receive an
      // XAResourceManager.
      return new RemoteDatabaseManager(remoteEngine.getXAResource());
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public boolean checkUser(String userName,String password) throws DatabaseException
  {
    try{
     // The credentials are sent as given, and the server decides the result.
     return remoteEngine.authenticate(userName,password);
    }catch(RemoteException e){
      throw new RuntimeException(e.getMessage());
    }
  }

  /*
   * The server's remote root has no calls for users, database files or tables: these members of
   * SessionManager cannot be reached through this wrapper and always throw.
   */
  public void createDatabase(String dbName, String userName, String password, String dDLVersion,
                             String encAlgo, String encKey, long incFactor) throws DatabaseException {
    throw new UnsupportedOperationException("Method createDatabase() not Supported on RMI");
  }

  public void dropDatabase(String databaseName, String userName, String password, boolean b) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method dropDatabase() not Supported on RMI");
  }

  public void closeDatabase(String databaseName) throws DatabaseException {
    throw new UnsupportedOperationException("Method closeDatabase() not Supported on RMI");
  }

  public void createUser(String username, String password, String databaseName, String encKey,
                         String comment, boolean dbVersion) throws DatabaseException {
    throw new UnsupportedOperationException("Method createUser() not Supported on RMI");
  }

  public void deleteUser(String userName) throws DatabaseException {
    throw new UnsupportedOperationException("Method deleteUser() not Supported on RMI");
  }

  public void changeUser(String userName, String currentUser) throws DatabaseException {
    throw new UnsupportedOperationException("Method changeUser() not Supported on RMI");
  }

  public void changeDatabaseOwner(String currentOwner, String currPassword, String newOwner,
                                  String databaseName, String superUser, boolean dbVersion) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method changeDatabaseOwner() not Supported on RMI");
  }

  public ArrayList getUsers(String databaseName) throws DatabaseException {
    throw new UnsupportedOperationException("Method getUsers() not Supported on RMI");
  }

  public ArrayList getTableNames(String databaseName) throws DatabaseException {
    throw new UnsupportedOperationException("Method getTableNames() not Supported on RMI");
  }

  public ArrayList getViewNames(String databaseName) throws DatabaseException {
    throw new UnsupportedOperationException("Method getViewNames() not Supported on RMI");
  }

  public void dropTable(String connectionURL, QualifiedIdentifier id) throws DatabaseException {
    throw new UnsupportedOperationException("Method dropTable() not Supported on RMI");
  }

  public PropertySet getPropertySet(String connectionURL) throws DatabaseException {
    throw new UnsupportedOperationException("Method getPropertySet() not Supported on RMI");
  }

  public void exportDatabase(String fileType, String databaseName, String fileName) throws
      DatabaseException {
    throw new UnsupportedOperationException("Method exportDatabase() not Supported on RMI");
  }

  public void importDatabase(String fileType, String databaseName, String schemaName,
                             String fileName) throws DatabaseException {
    throw new UnsupportedOperationException("Method importDatabase() not Supported on RMI");
  }

  }
