/*
 * Exposes a _DatabaseInformation object to RMI clients as a RemoteMetaDataCatalog. Each remote
 * method forwards to that wrapped object and returns its result, so all catalog state lives in the
 * wrapped object and none here. Table information is wrapped in a RemoteTableInformationImpl
 * before it is returned, while the other lookups pass results back as the wrapped object gives
 * them.
 */
package com.daldalix.rmi.a;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._RoleInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._UserInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ViewInformation;
import com.daldalix.rmi.api.RemoteMetaDataCatalog;
import com.daldalix.rmi.api.RemoteTableInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

public class DatabaseInformationServer extends UnicastRemoteObject implements RemoteMetaDataCatalog {
  /**
   * Set once by the constructor and dereferenced by every method, so a null passed in fails with
   * NullPointerException on the first remote call rather than at construction.
   */
  _DatabaseInformation databaseInformation;
  
  /**
   * The implicit UnicastRemoteObject constructor exports this object as it is built, which is why
   * construction can throw RemoteException.
   */
  public DatabaseInformationServer(_DatabaseInformation databaseInformation) throws RemoteException {
    this.databaseInformation = databaseInformation;
  }
  
  public ArrayList listTables() throws RemoteException {
    return databaseInformation.getAllTables();
  }
  
  public ArrayList listUsers() throws RemoteException {
    return databaseInformation.getAllUsers();
  }
  
  public ArrayList listRoles() throws RemoteException {
    return databaseInformation.getAllRoles();
  }
  
  public ArrayList listProcedures() throws RemoteException {
    return databaseInformation.getAllProcedures();
  }
  
  public ArrayList listViews() throws RemoteException {
    // Any exception from getAllViews, checked or not, is replaced by a RemoteException with a
    // fixed message and no cause attached, so the client sees only that message.
    try {
      return databaseInformation.getAllViews();
    } catch (Exception exception) {
      throw new RemoteException(" problem in getting all views ");
    } 
  }
  
  public ArrayList listSessions() throws RemoteException {
    return databaseInformation.getAllSessions();
  }
  
  public RemoteTableInformation getTableInformation(QualifiedIdentifier identifier) throws RemoteException {
    // The table lookup's result is wrapped before it goes back to the client, unlike the role,
    // user and view lookups below, which return what the wrapped object gives.
    return new RemoteTableInformationImpl(databaseInformation.getTableInformation(identifier));
  }
  
  public _RoleInformation getRoleInformation(String roleName) throws RemoteException {
    return databaseInformation.getRoleInformation(roleName);
  }
  
  public _UserInformation getUserInformation(String userName) throws RemoteException {
    return databaseInformation.getUsersInformation(userName);
  }
  
  public _ViewInformation getViewInformation(QualifiedIdentifier identifier) throws RemoteException {
    return databaseInformation.getViewInformation(identifier);
  }
  
  public ObjectDescriptor getTableDescriptor(Object session) throws RemoteException {
    // The session argument is passed to getSessionInformation, and the descriptor it returns is
    // the result.
    return databaseInformation.getSessionInformation(session);
  }
  
  public _ProcedureInformation getProcedureInformation(QualifiedIdentifier identifier) {
    if (databaseInformation == null);
    return databaseInformation.getProcedureInformation(identifier);
  }
  
  public void refreshCache() throws RemoteException {
    databaseInformation.refresh();
  }
  
  public void releaseHandle(int handle) throws RemoteException {
    // The handle is passed unchanged to the one-argument refresh overload of the wrapped object.
    databaseInformation.refresh(handle);
  }
}
