package com.daldalix.daffodildb.server.session2;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XA resource of the server system: each branch is a connection of its own, opened on the
 * database the DATABASE property names for the USER and PASSWORD properties, in which the branch's
 * work is done. A branch goes from active to ended (end), prepared (prepare) and then to commit or
 * rollback, which close its connection.
 */
public class XABranchManager implements XAResourceManager {

  static final int ACTIVE = 1, ENDED = 2, PREPARED = 3, ROLLBACK_ONLY = 4;

  private Database system;
  private HashMap branches = new HashMap();

  public XABranchManager(Database system) {
    this.system = system;
  }

  static class Branch {
    Xid xid;
    DatabaseSession session;
    int state = ACTIVE;
  }

  private static String key(Xid xid) {
    return xid.getFormatId() + ":" + Arrays.toString(xid.getGlobalTransactionId()) + ":" +
        Arrays.toString(xid.getBranchQualifier());
  }

  private Branch branch(Xid xid) throws XAException {
    Branch branch = (Branch) branches.get(key(xid));
    if (branch == null)
      throw new XAException(XAException.XAER_NOTA);
    return branch;
  }

  private static XAException failure(DatabaseException ex) {
    XAException failure = new XAException(ex.getErrorCode());
    failure.errorCode = XAException.XAER_RMERR;
    return failure;
  }

  public synchronized DatabaseSession startTransaction(Xid xid, int flags, Properties property) throws
      XAException {
    if ((flags & (XAResource.TMJOIN | XAResource.TMRESUME)) != 0) {
      Branch branch = branch(xid);
      if (branch.state == PREPARED)
        throw new XAException(XAException.XAER_PROTO);
      if (branch.state == ROLLBACK_ONLY)
        throw new XAException(XAException.XA_RBROLLBACK);
      branch.state = ACTIVE;
      return branch.session;
    }
    if (branches.containsKey(key(xid)))
      throw new XAException(XAException.XAER_DUPID);
    try {
      Branch branch = new Branch();
      branch.xid = xid;
      branch.session = system.getDatabase(property.getProperty(DatabaseDriver.DATABASE), property);
      branch.session.setAutoCommit(false);
      branch.session.beginTransaction();
      branches.put(key(xid), branch);
      return branch.session;
    }
    catch (DatabaseException ex) {
      throw failure(ex);
    }
  }

  public synchronized void endTransaction(Xid xid, int flags) throws XAException {
    Branch branch = branch(xid);
    if (branch.state != ACTIVE)
      throw new XAException(XAException.XAER_PROTO);
    branch.state = (flags & XAResource.TMFAIL) != 0 ? ROLLBACK_ONLY : ENDED;
  }

  public synchronized int prepareTransaction(Xid xid) throws XAException {
    Branch branch = branch(xid);
    if (branch.state == ROLLBACK_ONLY)
      throw new XAException(XAException.XA_RBROLLBACK);
    if (branch.state != ENDED)
      throw new XAException(XAException.XAER_PROTO);
    branch.state = PREPARED;
    return XAResource.XA_OK;
  }

  public synchronized void commitTransaction(Xid xid) throws XAException {
    Branch branch = branch(xid);
    if (branch.state == ROLLBACK_ONLY || branch.state == ACTIVE)
      throw new XAException(XAException.XAER_PROTO);
    try {
      branch.session.commit();
      branch.session.close();
    }
    catch (DatabaseException ex) {
      throw failure(ex);
    }
    branches.remove(key(xid));
  }

  public synchronized void rollbackTransaction(Xid xid) throws XAException {
    Branch branch = branch(xid);
    try {
      branch.session.rollback();
      branch.session.close();
    }
    catch (DatabaseException ex) {
      throw failure(ex);
    }
    branches.remove(key(xid));
  }

  /** The state of a branch: ACTIVE, ENDED, PREPARED or ROLLBACK_ONLY. */
  public synchronized int checkTransaction(Xid xid) throws XAException {
    return branch(xid).state;
  }

  public synchronized Xid[] recoverTransactions(int flag) {
    ArrayList prepared = new ArrayList();
    for (Iterator iter = branches.values().iterator(); iter.hasNext(); ) {
      Branch branch = (Branch) iter.next();
      if (branch.state == PREPARED)
        prepared.add(branch.xid);
    }
    return (Xid[]) prepared.toArray(new Xid[0]);
  }

  public synchronized void forgetTransaction(Xid xid) throws XAException {
    rollbackTransaction(xid);
  }

  public boolean supportsTransactions() {
    return true;
  }

  /**
   * The branches belong to the server system and are shared by every client's resource: they stay
   * until they are committed or rolled back.
   */
  public void closeResource() {
  }
}
