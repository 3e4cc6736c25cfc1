/*
 * A reentrant lock owned by an integer transaction id, where owner 0 means free. acquire blocks
 * until the lock is free or already held by the caller, and counts each re-entry. release undoes
 * one re-entry; the release that matches the first acquire frees the lock and wakes all waiters.
 * waiters only records who is blocked, for describe.
 */
package com.daldalix.daffodildb.util;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

public class ResourceLock {
public int owner;
public int reentryCount;
ArrayList waiters = new ArrayList();

  public ResourceLock() throws DatabaseException {
  }

  synchronized public void acquire(int transactionId) throws DatabaseException{
      while (true){
        if (owner==0){
          owner=transactionId;
          if (waiters.contains(new Integer(transactionId)))
            waiters.remove(new Integer(transactionId));
          return;
        }

        // owner is not equal to 0; the owner re-enters even while others wait
        if (owner==transactionId){
            reentryCount++;
            return;
        }
        if (!waiters.contains(new Integer(transactionId)))
          waiters.add(new Integer(transactionId));
        try{
          // notifyAll wakes every waiter to re-check this loop, so the next owner is whichever
          // thread wins the monitor, not the first id in waiters.
          wait();
        }
        catch(Exception ie){ie.printStackTrace();}
      }
  }

  public String describe() throws DatabaseException{
    StringBuffer sb = new StringBuffer();
    sb.append(this.hashCode());
    if (waiters.size()>0){
      sb.append(" : ");
      for (int i=0;i<waiters.size();++i){
        sb.append(waiters.get(i));
        sb.append(", ");
      }
    }
    return sb.toString();
  }
  synchronized public void release() throws DatabaseException{
      if (reentryCount>0)
        reentryCount--;
      else{
        owner=0;
        notifyAll();
      }
  }
}
