/*
 * Methods that return lists hand back the ArrayList as the remote call gives it. Table information
 * is the only result that gets its own client adapter; role, user, view, procedure and session
 * information are returned just as the remote call gives them. Nothing is cached here, so repeated
 * calls each reach the server. The two refresh overloads make different remote calls.
 */
package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._RoleInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TableInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._UserInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ViewInformation;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.api.RemoteMetaDataCatalog;
import com.daldalix.rmi.api.RemoteTableInformation;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Client-side data dictionary of one database (_DatabaseInformation) over the remote one that
 * the admin session hands out. Each call is one remote call; a table's information comes back
 * wrapped in a RemoteTableInformationWrapper. A RemoteException becomes a RuntimeException
 * carrying its message.
 */
public class RemoteInformationWrapper implements _DatabaseInformation {

  /**
   * The remote data dictionary that every call forwards to; no method here reassigns it.
   */
  RemoteMetaDataCatalog catalog;

  /**
   * No null check is made, so a null catalog only fails at the first call, with a
   * NullPointerException.
   */
  public RemoteInformationWrapper(RemoteMetaDataCatalog catalog) {
    this.catalog = catalog;
  }

  public ArrayList getAllTables() {
    try {
      return catalog.listTables();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllUsers() {
    try {
      return catalog.listUsers();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllRoles() {
    try {
      return catalog.listRoles();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllProcedures() {
    try {
      return catalog.listProcedures();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /**
   * This is the only list call that declares DatabaseException, yet a RemoteException still
   * surfaces as a RuntimeException, just as in the other list calls.
   */
  public ArrayList getAllViews() throws DatabaseException {
    try {
      return catalog.listViews();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllSessions() {
    try {
      return catalog.listSessions();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _TableInformation getTableInformation(QualifiedIdentifier table) {
    try {
      RemoteTableInformation information = catalog.getTableInformation(table);
      // A null from the server is passed on as null rather than wrapped, so a
      // RemoteTableInformationWrapper is never built around a null table and callers must check
      // for null.
      return information == null ? null : new RemoteTableInformationWrapper(information);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _RoleInformation getRoleInformation(String roleName) {
    try {
      // Returned just as the remote call gives it, with no client adapter, unlike table
      // information.
      return catalog.getRoleInformation(roleName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _UserInformation getUsersInformation(String userName) {
    try {
      return catalog.getUserInformation(userName);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _ViewInformation getViewInformation(QualifiedIdentifier view) {
    try {
      return catalog.getViewInformation(view);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ObjectDescriptor getSessionInformation(Object session) {
    try {
      // Session information is fetched through the catalog's getTableDescriptor call, with the
      // session object passed along unchanged.
      return catalog.getTableDescriptor(session);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _ProcedureInformation getProcedureInformation(QualifiedIdentifier procedure) {
    try {
      return catalog.getProcedureInformation(procedure);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void refresh() {
    try {
      // The no-argument refresh asks the server to refresh its cache; the overload below makes a
      // different remote call.
      catalog.refreshCache();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void refresh(int handle) {
    try {
      // Despite the shared name, this overload calls releaseHandle on the server with the given
      // handle and does not refresh the cache.
      catalog.releaseHandle(handle);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** The server's information lives as long as the admin session; nothing to close here. */
  public void close() throws DatabaseException {
  }
}
