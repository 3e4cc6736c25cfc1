package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.interfaces.RemoteXAResource;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * RMI server object, exported when the UnicastRemoteObject constructor runs. Each XA call is
 * forwarded to the delegate, and an XAException from the delegate reaches the client unchanged.
 */
public class RemoteXaResourceImpl extends UnicastRemoteObject implements
    RemoteXAResource {

    XAResourceManager delegate ;
    
    public RemoteXaResourceImpl( XAResourceManager resource ) throws RemoteException {
	delegate = resource ;
    }
    
    public RemoteStatement startBranch(Xid xid, int flags , Properties p) throws XAException, RemoteException {
	// Each call wraps the delegate's result in a new RemoteConnectionImpl, so every started
	// transaction gets its own remote object.
	return new RemoteConnectionImpl(delegate.startTransaction(xid, flags, p), null );
    }

    public void endBranch(Xid xid, int flags) throws XAException, RemoteException {
	delegate.endTransaction(xid, flags) ;
    }

    public void rollbackBranch(Xid xid) throws XAException, RemoteException {
	delegate.rollbackTransaction(xid);
    }

    public void commitBranch(Xid xid) throws XAException, RemoteException {
	delegate.commitTransaction(xid);
    }

    public int prepareBranch(Xid xid) throws XAException, RemoteException {
	return delegate.prepareTransaction(xid) ;
    }

    public int getBranchState(Xid xid) throws XAException, RemoteException {
	return delegate.checkTransaction(xid);
    }

    public void forgetBranch(Xid xid) throws XAException, RemoteException {
	delegate.forgetTransaction(xid);
    }

    public boolean isConnected() throws RemoteException {
	return delegate.supportsTransactions();
    }

    public void close() throws RemoteException {
	delegate.closeResource() ;
    }

  
    
}
