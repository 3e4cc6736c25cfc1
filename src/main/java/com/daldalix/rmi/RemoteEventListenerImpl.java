/*
 * Routes row-change notifications from remote result sets to local listeners. addListener gives
 * this exported object and a key to the remote result set behind a RemoteTableWrapper cursor, then
 * records the listener and cursor under that result set in a shared map. updateRows looks up the
 * handle it is called with and passes that listener one NotificationEvent, and removeListener
 * drops the entry. The other EventDispatcher members throw UnsupportedOperationException.
 */
package com.daldalix.rmi;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.event.NotificationEvent;
import com.daldalix.daffodildb.server.event.ColumnValue;
import com.daldalix.daffodildb.server.event.EventSource;
import com.daldalix.daffodildb.server.event.EventDispatcher;
import com.daldalix.daffodildb.server.event.Cursor;
import com.daldalix.rmi.api.RemoteRowUpdater;
import com.daldalix.rmi.api.RemoteRowOperations;
import com.daldalix.rmi.api.RemoteResultSet;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;

public class RemoteEventListenerImpl extends UnicastRemoteObject implements
    EventDispatcher, RemoteRowUpdater {

  RemoteRowOperations source;
  /**
   * maps each remote result set to {EventSource, Cursor}
   */
  HashMap registrations;
  /**
   * Extending UnicastRemoteObject exports this object while it is constructed, which is why the
   * constructor can throw RemoteException.
   */
  public RemoteEventListenerImpl(RemoteRowOperations rrs) throws RemoteException {
    source = rrs;
    registrations = new HashMap(5);
  }
  /**
   *
   * @param tableSession DatabaseSession2
   * @param retriever Cursor
   * @param eventListener EventSource
   * @param key int
   * @throws DatabaseException
   */
  public void addListener(DatabaseSession2 tableSession, Cursor retriever,
                          EventSource eventListener, int key) throws
      DatabaseException {
    try {
      // A Cursor that is not a RemoteTableWrapper fails here with ClassCastException, before
      // anything is registered remotely.
      RemoteResultSet remoteTable = ( (RemoteTableWrapper)retriever).
          remoteTable;
      // The remote call comes before the local put, so a RemoteException leaves the map unchanged
      // and no half-made registration remains.
      remoteTable.setValue(this, key);
      // The map is locked because updateRows is a remote method run on RMI threads, which can
      // overlap with adds and removes.
      synchronized (registrations) {
        // Registering the same result set again replaces its earlier listener and cursor.
        registrations.put(remoteTable, new Object[] {eventListener, retriever});
      }
    }
    catch (RemoteException re) {
      throw new RuntimeException(re.getMessage());
    }
  }

  /**
   *
   * @param convMessages ArrayList
   * @throws DatabaseException
   */
  public void notifyEvents(ArrayList convMessages) throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method notify() not yet implemented.");
  }

  /**
   *
   * @param tableSession DatabaseSession2
   * @param retriever Cursor
   * @param key int
   * @throws DatabaseException
   */
  public void removeListener(DatabaseSession2 tableSession, Cursor retriever,
                             int key) throws DatabaseException {
    try {
    RemoteResultSet remoteTable = ( (RemoteTableWrapper)retriever).
        remoteTable;
      remoteTable.setFetchDirection(key);
     // After removal, an updateRows call for this result set finds no entry and is ignored.
     synchronized (registrations) {
       registrations.remove(remoteTable);
     }

    }
    catch (RemoteException ex) {
      throw new RuntimeException("Error in remove retriver Listener ");
    }

  }

  /**
   *
   * @return boolean
   * @throws DatabaseException
   */
  public boolean hasAnyListener2() throws DatabaseException {
    throw new UnsupportedOperationException(
        "Method hasAnyListener() not yet implemented.");
  }

  /**
   *
   * @param convMessage ColumnValue
   * @throws Exception
   */
  public void notifyListener2(ColumnValue convMessage) throws Exception {
    throw new UnsupportedOperationException(
        "Method notifyListener() not yet implemented.");
  }

  /**
   *
   * @param retriever Object
   * @throws DatabaseException
   */
  public void removeRetrievalListener(Object retriever) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method removeRetrievelListener() not yet implemented.");
  }

  /**
   *
   * @param tableSession DatabaseSession2
   * @return boolean
   * @throws DatabaseException
   */
  public boolean hasListenerFor(DatabaseSession2 tableSession) throws
      DatabaseException {
    throw new UnsupportedOperationException(
        "Method hasAnyListener() not yet implemented.");
  }

  /**
   * handle must equal a RemoteResultSet key stored by addListener for the lookup to hit; any other
   * handle, including null, returns with no effect.
   */
  public void updateRows(ColumnValue[] em,Object handle) throws DatabaseException,RemoteException{
    Object[] objs;
    synchronized (registrations) {
      objs = (Object[])registrations.get(handle);
    }
    if (objs == null) {
      return;
    }
      // The lock is already released here, so a listener that adds or removes registrations does
      // not block on it; em and the registered cursor go out as one event.
      ColumnValue[] ev = new ColumnValue[]{new NotificationEvent(em,(Cursor)objs[1])};
      ((EventSource)objs[0]).handleEvents(ev);
  }
}
