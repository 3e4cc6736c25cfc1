package com.daldalix.rmi;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.base.MemoryManager;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.utility.command.CommandStatement;
import com.daldalix.daffodildb.server.system.SessionContext;
import com.daldalix.daffodildb.server.system.TableSession;
import com.daldalix.daffodildb.server.system.DataStore;
import com.daldalix.daffodildb.server.system.DatabaseServer;
import com.daldalix.daffodildb.server.system.XaResourceManager;
import com.daldalix.daffodildb.server.system.datatrigger.DataTriggerTable;
import com.daldalix.daffodildb.server.system.statement.trigger.StatementTriggerTable;
import com.daldalix.daffodildb.server.event.EventDispatcher;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionarySystem;
import com.daldalix.daffodildb.server.datadictionarysystem.DatabaseDictionary;
import com.daldalix.rmi.api.RemoteDatabase;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Client-side DataStore backed by a RemoteDatabase. Supported calls make one remote call each and
 * wrap any returned remote object in its local adapter. A RemoteException always becomes a
 * RuntimeException carrying only its message.
 */
public class RemoteEngineWrapper implements DataStore{
  RemoteDatabase remoteEngine;
  public RemoteEngineWrapper(RemoteDatabase remoteEngine){
    this.remoteEngine = remoteEngine;
  }
  /**
   *
   * @param databaseName String
   * @param sessionOwner Object
   * @param sessionProps Properties
   * @param isolationLevel String
   * @throws DatabaseException
   * @return TableSession
   */
  public TableSession getServerSession2(String databaseName, Object sessionOwner,
                                        Properties sessionProps,
                                        String isolationLevel) throws DatabaseException{
    // Server sessions, trigger tables, dictionaries, database lists and memory managers cannot be
    // obtained through this wrapper; these methods always throw.
    throw new UnsupportedOperationException(
        "Method getServerSession() not yet implemented.");
  }

  /**
   *
   * @param databaseName String
   * @param tableId QualifiedIdentifier
   * @throws DatabaseException
   * @return DataTriggerTable
   */
  public DataTriggerTable getDataTriggerTable2(String databaseName,
                                               QualifiedIdentifier tableId) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method getDataTriggerTable() not yet implemented.");
  }

  /**
   *
   * @param databaseName String
   * @param tableId QualifiedIdentifier
   * @throws DatabaseException
   * @return StatementTriggerTable
   */
  public StatementTriggerTable getStatementTriggerTable2(String databaseName,
      QualifiedIdentifier tableId) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method getStatementTriggerTable() not yet implemented.");
  }

  /**
   * @throws DatabaseException
   * @return EventDispatcher
   */
  public EventDispatcher getListenerManager2() throws DatabaseException {
    throw new UnsupportedOperationException("getListenerManager()");
  }


  /**
   * @return DataDictionarySystem
   */
  public DataDictionarySystem getDataDictionarySystem2() throws DatabaseException{
    throw new UnsupportedOperationException(
        "Method getDataDictionarySystem() not yet implemented.");
  }

  /**
   *
   * @param referenceName String
   * @throws DatabaseException
   * @return DatabaseDictionary
   */
  public DatabaseDictionary getDataDictionary2(String referenceName) throws
      DatabaseException{
    throw new UnsupportedOperationException(
        "Method getDataDictionary() not yet implemented.");
  }

  /**
   *
   * @param refName String
   * @param props Properties
   * @throws DatabaseException
   * @return SessionContext
   */
  public SessionContext openDatabase(String refName, Properties props) throws
      DatabaseException{
    try {
      // The remote session is wrapped in a RemoteDatabaseWrapper so callers receive a
      // SessionContext.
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
   * @return DatabaseServer
   */
  public DatabaseServer openSession(String referenceName, String modes) throws
      DatabaseException{
    try {
      // The remote connection is wrapped in a RemoteSession so callers receive a DatabaseServer.
      return new RemoteSession(remoteEngine.connect(referenceName, modes));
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
  public ArrayList getAllDatabases2(String hostName) throws DatabaseException{
    throw new UnsupportedOperationException(
        "Method getAllDatabases() not yet implemented.");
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

  public MemoryManager getMemoryManager2() throws DatabaseException{
    throw new UnsupportedOperationException("Method getMemoryManager() not yet implemented.");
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
  public void createDatabase2(String databaseName, Properties config) throws DatabaseException{
    // Databases cannot be created this way; use newCreateCommand instead.
    throw new UnsupportedOperationException(
        "Method createDatabase() not yet implemented.");
  }

  /**
   *
   * @return String
   */
  public String getServerName() {
    try {
      return remoteEngine.getProductName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   *
   * @return int
   */
  public int getConnectionCount() {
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
      return new RemoteDatabaseCreateCommand(remoteEngine.getSecurityHandler(),databaseName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public XaResourceManager getServerDatabase() throws DatabaseException {
    try {
      // The remote XA resource is wrapped in a RemoteDatabaseManager so callers receive an
      // XaResourceManager.
      return new RemoteDatabaseManager(remoteEngine.getXAResource());
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public boolean checkCredentials(String userName,String password) throws DatabaseException
  {
    try{
     // The credentials are sent as given, and the server decides the result.
     return remoteEngine.authenticate(userName,password);
    }catch(RemoteException e){
      throw new RuntimeException(e.getMessage());
    }
  }


  }
