package com.daldalix.rmi.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The XA resource's remote interface under its wire name, as the static stub
 * rmi.server.RemoteXaResourceImpl_Stub implements it. Servers export rmi.a.RemoteXaResourceImpl
 * over rmi.interfaces.RemoteXAResource and clients get a dynamic proxy, so nothing loads the stub.
 */
public interface a extends Remote {

  void a() throws RemoteException;

  int a(Xid xid) throws RemoteException, XAException;

  void a(Xid xid, int flags) throws RemoteException, XAException;

  RemoteStatement a(Xid xid, int flags, Properties properties) throws RemoteException,
      XAException;

  boolean b() throws RemoteException;

  int b(Xid xid) throws RemoteException, XAException;

  void c(Xid xid) throws RemoteException, XAException;

  void d(Xid xid) throws RemoteException, XAException;

  void e(Xid xid) throws RemoteException, XAException;
}
