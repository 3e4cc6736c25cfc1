/*
 * Each list call returns an ArrayList, which RMI copies to the client by serialization.
 * getTableInformation returns a Remote type instead, so each later call on the table goes back to
 * the server. No member declares DatabaseException, so a server-side failure cannot reach the
 * caller as that checked exception.
 */
package com.daldalix.rmi.api;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._RoleInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._UserInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ViewInformation;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.database.general.QualifiedIdentifier;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The data dictionary of one database as a client browses it (A_1736 on the wire), served by
 * DatabaseInformationServer over a _DatabaseInformation.
 */
public interface RemoteMetaDataCatalog extends Remote {

  ArrayList listTables() throws RemoteException;

  ArrayList listUsers() throws RemoteException;

  ArrayList listViews() throws RemoteException;

  ArrayList listRoles() throws RemoteException;

  ArrayList listProcedures() throws RemoteException;

  ArrayList listSessions() throws RemoteException;

  /**
   * The client gets a stub for the table, not a copy, and each call on it is one more round trip.
   */
  RemoteTableInformation getTableInformation(QualifiedIdentifier identifier) throws
      RemoteException;

  _RoleInformation getRoleInformation(String roleName) throws RemoteException;

  _UserInformation getUserInformation(String userName) throws RemoteException;

  _ViewInformation getViewInformation(QualifiedIdentifier identifier) throws RemoteException;

  /**
   * The session argument crosses the wire, so it must be serializable or remote.
   */
  ObjectDescriptor getTableDescriptor(Object session) throws RemoteException;

  _ProcedureInformation getProcedureInformation(QualifiedIdentifier identifier) throws
      RemoteException;

  void refreshCache() throws RemoteException;

  void releaseHandle(int handle) throws RemoteException;
}
