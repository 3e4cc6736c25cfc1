package com.daldalix.rmi;

import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.rmi.interfaces.RemoteXAResource;
import in.co.draroria.db.jdbc.GlobalXid;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Client-side XA resource manager (XAResourceManager) over the server's remote XA resource. Each
 * call is one remote call, with the caller's Xid sent as a GlobalXid (a class the server has); a
 * branch's connection comes back wrapped in a RemoteDatabaseWrapper.
 * A RemoteException becomes a RuntimeException carrying its message, as in RemoteEngineWrapper.
 */
public class RemoteDatabaseManager implements XAResourceManager {

  RemoteXAResource resource;

  public RemoteDatabaseManager(RemoteXAResource resource) {
    this.resource = resource;
  }

  public DatabaseSession startTransaction(Xid xid, int flags, Properties property) throws
      XAException {
    try {
      return new RemoteDatabaseWrapper(resource.startBranch(new GlobalXid(xid), flags, property));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void endTransaction(Xid xid, int flags) throws XAException {
    try {
      resource.endBranch(new GlobalXid(xid), flags);
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void rollbackTransaction(Xid xid) throws XAException {
    try {
      resource.rollbackBranch(new GlobalXid(xid));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void commitTransaction(Xid xid) throws XAException {
    try {
      resource.commitBranch(new GlobalXid(xid));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public int prepareTransaction(Xid xid) throws XAException {
    try {
      return resource.prepareBranch(new GlobalXid(xid));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public int checkTransaction(Xid xid) throws XAException {
    try {
      return resource.getBranchState(new GlobalXid(xid));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void forgetTransaction(Xid xid) throws XAException {
    try {
      resource.forgetBranch(new GlobalXid(xid));
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  /** The remote XA resource has no call that lists prepared branches. */
  public Xid[] recoverTransactions(int flag) throws XAException {
    throw new UnsupportedOperationException("Method recoverTransactions() not Supported on RMI");
  }

  public boolean supportsTransactions() {
    try {
      return resource.isConnected();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void closeResource() {
    try {
      resource.close();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }
}
