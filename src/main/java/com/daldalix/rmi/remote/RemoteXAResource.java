/*
 * Declares an RMI counterpart of javax.transaction.xa.XAResource, handed out by
 * RemoteServer.getXAResource; each branch call takes an Xid, whose implementation must be
 * Serializable to be sent.
 */
package com.daldalix.rmi.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public interface RemoteXAResource extends Remote{
  void commit(Xid xid) throws XAException,RemoteException;
  void end(Xid xid, int flags) throws XAException,RemoteException;
  void forget(Xid xid) throws XAException,RemoteException;
  int prepare(Xid xid) throws XAException,RemoteException;
  int prepareIfNeeded(Xid xid) throws XAException,RemoteException;
  void rollback(Xid xid) throws XAException,RemoteException;
  /**
   * Unlike XAResource.start, which returns void, this returns a RemoteSession.
   */
  RemoteSession start(Xid xid, int flags,Properties localProperty) throws XAException,RemoteException;
  boolean isSameRm() throws RemoteException;
  public void close() throws RemoteException;
}
