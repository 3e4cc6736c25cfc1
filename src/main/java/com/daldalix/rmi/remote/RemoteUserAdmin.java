/*
 * Declares remote user creation with a password, host, database and administrative and network
 * flags, and getLastMessage, which returns a String.
 */
package com.daldalix.rmi.remote;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteUserAdmin extends Remote{

  public void createUser(String username , String userpassword , String userhost , String userdbName ,boolean isAdministrative,boolean isNetWork )throws DatabaseException , RemoteException;
  public String  getLastMessage()throws DatabaseException , RemoteException;

}
