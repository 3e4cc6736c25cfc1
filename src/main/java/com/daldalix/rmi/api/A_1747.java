package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The admin session's remote interface under its wire name, as the static stub
 * RemoteDatabaseManagerStub implements it. Servers export RemoteDatabaseManagerImpl over
 * RemoteDatabaseManager and clients get a dynamic proxy, so nothing loads the stub.
 */
public interface A_1747 extends Remote {

  String a() throws RemoteException;

  void a(String paramString) throws DatabaseException, RemoteException;

  A_1735 a(String paramString, Properties paramProperties) throws DatabaseException,
      RemoteException;

  void b() throws RemoteException;

  ArrayList b(String paramString) throws DatabaseException, RemoteException;

  ArrayList c() throws DatabaseException, RemoteException;

  void c(String paramString) throws RemoteException;

  A_1736 d(String paramString) throws DatabaseException, RemoteException;

  void e(String paramString) throws DatabaseException, RemoteException;

  void f(String paramString) throws RemoteException;
}
