/*
 * Declares a cursor reached over RMI; value requests carry a TransferValue, which is
 * Externalizable and so is copied to the server on each call.
 */
package com.daldalix.rmi.remote;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteCursor extends Remote{


  public ColumnMetadata getMetaData()throws DatabaseException,RemoteException;
  /**
   * A different ColumnMetadata type from the one getMetaData returns.
   */
  public com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata getTableDefinition()throws DatabaseException,RemoteException;
  public Object getValue(TransferValue object)throws DatabaseException,RemoteException;
  public Object fetchValue(TransferValue object, int pos)throws DatabaseException,RemoteException;
  public int getPosition()throws RemoteException;
  public int getCursorId()throws RemoteException;
  public void close()throws RemoteException;

}
