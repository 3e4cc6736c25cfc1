/*
 * Reached through RemoteMetaDataCatalog.getTableInformation. Each getter is a separate remote
 * call, so reading every property of a table costs one round trip per property. All members
 * declare only RemoteException.
 */
package com.daldalix.rmi.api;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * One table of a database's data dictionary as a client browses it, served by
 * RemoteTableInformationImpl over a _TableInformation.
 */
public interface RemoteTableInformation extends Remote {

  /**
   * The four list calls return ArrayLists, which RMI copies to the client; changing a returned
   * list does not touch the server's data dictionary.
   */
  ArrayList listColumns() throws RemoteException;

  ArrayList listIndexes() throws RemoteException;

  ArrayList listTriggers() throws RemoteException;

  ArrayList listConstraints() throws RemoteException;

  String getTableName() throws RemoteException;

  String getTableType() throws RemoteException;

  String getCatalog() throws RemoteException;

  String getSchema() throws RemoteException;

  String getOwner() throws RemoteException;

  String getRemarks() throws RemoteException;

  _ColumnsInformation getColumnsInformation() throws RemoteException;

  _IndexInformation getIndexInformation() throws RemoteException;

  _TriggerInformation getTriggerInformation() throws RemoteException;

  _ConstraintInformation getConstraintInformation() throws RemoteException;
}
