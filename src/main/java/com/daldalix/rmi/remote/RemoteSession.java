/*
 * Declares one client session reached over RMI: statement execution, cursors, direct table reads
 * and row updates, transaction control, object creation and removal, and session properties.
 * Sessions come from RemoteServer.connect, RemoteAdmin.connect, RemoteXAResource.start and
 * openChildSession, and each method can fail with DatabaseException or RemoteException.
 */
package com.daldalix.rmi.remote;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSession extends Remote {

  public void executeStatement(String statement) throws DatabaseException ,RemoteException;
  /**
   * Both cursor openers return RemoteCursor, a Remote type, so cursor reads are further remote
   * calls; openCursorFor takes a statement instead of a table name, plus an Object that must be
   * Serializable to be sent.
   */
  public RemoteCursor openCursor(String tableName, int databaseConstant) throws
      DatabaseException,RemoteException;
  public RemoteCursor openCursorFor(String statement1, int databaseConstant,int height,Object para) throws DatabaseException,RemoteException;
  public Object readValue(String tableName, int columnindex) throws
      DatabaseException,RemoteException;
  public Object readColumn(String tableName, int columnindex, int constant) throws
      DatabaseException,RemoteException;
  /**
   * newValue travels by serialization, so it must be Serializable, and the result comes back as a
   * plain Object.
   */
  public Object updateRow(String tableName, int constant, int addressType,
                          int offset, int columnIndex, Object newValue) throws
      DatabaseException,RemoteException;
  public Object readRow(String tableName, int columnindex, int constant) throws
      DatabaseException,RemoteException;
  public boolean hasNext() throws DatabaseException,RemoteException;
  public boolean isOpen() throws DatabaseException,RemoteException;
  public void close() throws DatabaseException,RemoteException;
  public Object nextResult() throws DatabaseException,RemoteException;
  public String getDatabaseName() throws DatabaseException,RemoteException;
  public String getCatalog() throws DatabaseException,RemoteException;
  public String getSchema() throws DatabaseException,RemoteException;
  public void commit() throws DatabaseException,RemoteException;
  public void beginTransaction() throws DatabaseException,RemoteException;
  public void unlock() throws DatabaseException,RemoteException;
  public String getCurrentUser() throws DatabaseException,RemoteException;
  public boolean isReadOnly() throws DatabaseException,RemoteException;
  public void createObject(String objectSpecification) throws DatabaseException,RemoteException;
  public void removeObject(String createObject) throws DatabaseException,RemoteException;
  public void dropObject(String createObject) throws DatabaseException,RemoteException;
  public void setAutoCommit(boolean autoCommit) throws DatabaseException,RemoteException;

  public void setIsolationLevel(int isoLevel) throws DatabaseException,RemoteException;
  public int getStatus()throws DatabaseException,RemoteException;
  /**
   * Returns another RemoteSession, not a local object.
   */
  public RemoteSession openChildSession()throws DatabaseException,RemoteException;
  /**
   * The QualifiedIdentifier is sent through its writeExternal form, so only its catalog, schema
   * and name reach the server.
   */
  public Object[] fetchRecords(QualifiedIdentifier IdentifierToCheckPreviliege,Object[] key)throws DatabaseException,RemoteException;
  public Object[] fetchRows(String statement)throws DatabaseException,RemoteException;

}
