/*
 * Exports an XA resource over RMI by forwarding each branch operation to an XAResourceManager. It
 * also tracks the connection opened for each branch in connections, keyed by a GlobalXid built
 * from the Xid: startBranch adds it, and commitBranch or rollbackBranch removes it and flushes its
 * lobs before the transaction is ended.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.interfaces.RemoteXAResource;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import in.co.draroria.db.jdbc.GlobalXid;

public class RemoteXaResourceImpl extends UnicastRemoteObject implements
    RemoteXAResource {

    XAResourceManager delegate ;
    /** The connection of each branch, whose lobs its commit writes and its rollback drops. */
    Hashtable connections = new Hashtable();
    
    public RemoteXaResourceImpl( XAResourceManager resource ) throws RemoteException {
	delegate = resource ;
    }
    
    public RemoteStatement startBranch(Xid xid, int flags , Properties p) throws XAException, RemoteException {
	RemoteConnectionImpl branch =
	    new RemoteConnectionImpl(delegate.startTransaction(xid, flags, p), null );
	// put returns any connection already stored for an equal GlobalXid; the new one takes over its
	// lobs so a restarted branch keeps them. Lookups build a fresh GlobalXid, so they match only
	// if GlobalXid equality follows the Xid.
	RemoteConnectionImpl joined = (RemoteConnectionImpl) connections.put(new GlobalXid(xid), branch);
	if (joined != null)
	    branch.lobs = joined.lobs;
	return branch;
    }

    /** Writes the branch's lobs' pending writes in its transaction, as a connection's end does. */
    private void flushLobs(Xid xid) throws XAException {
	// Removed before flushing, so the entry is gone even if the flush fails; an Xid with no
	// started branch is skipped.
	RemoteConnectionImpl branch = (RemoteConnectionImpl) connections.remove(new GlobalXid(xid));
	try {
	    if (branch != null)
		branch.flushLobs();
	}
	catch (DatabaseException ex) {
	    throw new XAException(XAException.XAER_RMERR);
	}
    }

    public void endBranch(Xid xid, int flags) throws XAException, RemoteException {
	delegate.endTransaction(xid, flags) ;
    }

    public void rollbackBranch(Xid xid) throws XAException, RemoteException {
	try {
	    flushLobs(xid);
	}
	finally {
	    // In finally so the delegate rolls back even when the flush throws.
	    delegate.rollbackTransaction(xid);
	}
    }

    public void commitBranch(Xid xid) throws XAException, RemoteException {
	// If flushing throws XAException, commitTransaction is not reached.
	flushLobs(xid);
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
