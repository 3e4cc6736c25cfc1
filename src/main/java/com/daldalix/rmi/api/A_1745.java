package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.rmi.interfaces.RemoteXAResource;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The server root's remote interface under its wire name, as the static stub RemoteDatabaseStub
 * implements it. Servers export RemoteDatabaseImpl over RemoteSessionService and clients get a
 * dynamic proxy, so nothing loads the stub.
 */
public interface A_1745 extends Remote {

  String a() throws RemoteException;

  boolean a(String first, String second) throws RemoteException;

  RemoteStatement a(String name, Properties properties) throws DatabaseException,
      RemoteException;

  RemoteSessionSetup b() throws RemoteException;

  RemoteDatabaseManager b(String first, String second) throws DatabaseException,
      RemoteException;

  void a(boolean readOnly) throws RemoteException;

  RemoteXAResource c() throws RemoteException;

  RemoteRowOperations d() throws DatabaseException, RemoteException;

  int e() throws RemoteException;
}
