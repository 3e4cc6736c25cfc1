/*
 * Declares the XA branch operations. Starting a branch with an Xid, flags and properties yields a
 * DatabaseSession. The same Xid is then used to end, prepare, commit, roll back, check or forget
 * that branch.
 */
package com.daldalix.daffodildb.server.session2;

import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public interface XAResourceManager {
  DatabaseSession startTransaction(Xid xid,int flags,Properties property) throws XAException;
  void endTransaction(Xid xid,int flags) throws XAException;
  void rollbackTransaction(Xid xid) throws XAException;
  void commitTransaction(Xid xid) throws XAException;
  int prepareTransaction(Xid xid) throws XAException;
  int checkTransaction(Xid xid) throws XAException;
  /** The branches prepared and not yet committed or rolled back. */
  Xid[] recoverTransactions(int flag) throws XAException;
  void forgetTransaction(Xid xid) throws XAException;
  boolean supportsTransactions();
  void closeResource();
}
