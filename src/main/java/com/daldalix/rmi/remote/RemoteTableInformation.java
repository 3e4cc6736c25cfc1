/*
 * Declares remote access to one table's details, handed out by
 * RemoteDataDictionary.getTableInformation: lists of columns, constraints, indexes, triggers and
 * keys, the underscore-prefixed information objects, and the table's names, owner, remarks and
 * creation SQL.
 */
package com.daldalix.rmi.remote;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._FullTextIndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface RemoteTableInformation extends Remote{

  /**
   * The list methods return ArrayList, so the elements must be Serializable to reach the caller.
   */
  ArrayList listColumns()throws RemoteException;
  ArrayList listConstraints()throws RemoteException;
  ArrayList listIndexes()throws RemoteException;
  ArrayList listTriggers()throws RemoteException;
  ArrayList listKeys()throws RemoteException;
  String getTableName() throws RemoteException;
  _ColumnsInformation getColumnsInformation()throws RemoteException;
  _ConstraintInformation getConstraintInformation()throws RemoteException;
  _FullTextIndexInformation getFullTextIndexInformation()throws RemoteException;
  _IndexInformation getIndexInformation()throws RemoteException;
  _TriggerInformation getTriggerInformation()throws RemoteException;
  /**
   * With getTableName these give a catalog, schema and table name, the three parts a
   * QualifiedIdentifier is built from.
   */
  String getSchemaName()throws RemoteException;
  String getCatalogName()throws RemoteException;
  String getOwner()throws RemoteException;
  String getRemarks()throws RemoteException;
  String getCreationSql()throws RemoteException;


}
