/*
 * Declares remote browsing of one database's dictionary, handed out by
 * RemoteAdmin.getDataDictionary: lists of roles, procedures, tables, views, users and sessions,
 * and detail lookups by QualifiedIdentifier or by name. Table details come back as
 * RemoteTableInformation, another Remote type.
 */
package com.daldalix.rmi.remote;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ProcedureInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._RoleInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._UserInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ViewInformation;
import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.database.general.QualifiedIdentifier;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface RemoteDataDictionary extends Remote{

  /**
   * Overloaded with getRoleInformation(String), which returns one _RoleInformation instead of a
   * list.
   */
  ArrayList getRoleInformation()throws RemoteException;
  ArrayList listProcedures()throws RemoteException;
  ArrayList listTables()throws RemoteException;
  /**
   * QualifiedIdentifier arguments travel through writeExternal and readExternal, so only catalog,
   * schema and name are sent and the server rebuilds the qualified text.
   */
  RemoteTableInformation getTableInformation(QualifiedIdentifier tableinfo)throws RemoteException;
  ArrayList listViews()throws RemoteException;
  ArrayList listUsers()throws RemoteException;
  _ProcedureInformation  getProcedureInformation(QualifiedIdentifier procedureInfo)throws RemoteException;
  _ViewInformation  getViewInformation(QualifiedIdentifier viewInfo)throws RemoteException;
  ObjectDescriptor getSessionInformation(Object sessionInfo)throws RemoteException;
  _RoleInformation getRoleInformation(String roleName)throws RemoteException;
  _UserInformation getUserInformation(String userName)throws RemoteException;
  ArrayList listSessions()throws RemoteException;
  public void reset() throws RemoteException;
  public void setLogLevel(int logLevel) throws RemoteException;
  void refresh()throws RemoteException;
}
