/*
 * Exposes XA transaction branches over RMI. startBranch takes an Xid, flags and connection
 * properties and returns a RemoteStatement. The end, prepare, commit, rollback, state and forget
 * calls each take an Xid and report failure through XAException. isConnected and close throw only
 * RemoteException.
 */
package com.daldalix.rmi.interfaces;

import com.daldalix.rmi.api.RemoteStatement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Remote XA resource contract.
 */
public interface RemoteXAResource extends Remote {

  RemoteStatement startBranch(Xid xid, int flags, Properties connectionProperties) throws
      XAException, RemoteException;

  void endBranch(Xid xid, int flags) throws XAException, RemoteException;

  void rollbackBranch(Xid xid) throws XAException, RemoteException;

  void commitBranch(Xid xid) throws XAException, RemoteException;

  int prepareBranch(Xid xid) throws XAException, RemoteException;

  int getBranchState(Xid xid) throws XAException, RemoteException;

  void forgetBranch(Xid xid) throws XAException, RemoteException;

  boolean isConnected() throws RemoteException;

  void close() throws RemoteException;
}
