package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.xa.XaResourceManager;
import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.api.RemoteXAResource;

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

    XaResourceManager delegate ;
    
    public RemoteXaResourceImpl( XaResourceManager resource ) throws RemoteException {
	delegate = resource ;
    }
    
    public RemoteStatement startTransaction(Xid xid, int flags , Properties p) throws XAException, RemoteException {
	// Each call wraps the delegate's result in a new RemoteConnectionImpl, so every started
	// transaction gets its own remote object.
	return new RemoteConnectionImpl(delegate.startTransaction(xid, flags, p), null );
    }

    public void endTransaction(Xid xid, int flags) throws XAException, RemoteException {
	delegate.endTransaction(xid, flags) ;
    }

    public void rollback(Xid xid) throws XAException, RemoteException {
	delegate.rollback(xid);
    }

    public void commit(Xid xid) throws XAException, RemoteException {
	delegate.commit(xid);
    }

    public int prepare(Xid xid) throws XAException, RemoteException {
	return delegate.prepare(xid) ;
    }

    public int getTransactionStatus(Xid xid) throws XAException, RemoteException {
	return delegate.getTransactionStatus(xid);
    }

    public void forget(Xid xid) throws XAException, RemoteException {
	delegate.forget(xid);
    }

    public boolean isEnlisted() throws RemoteException {
	return delegate.isEnlisted();
    }

    public void close() throws RemoteException {
	delegate.close() ;
    }

  
    
}
