package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.event.ColumnValue;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's row-change listener as the server calls it back (RemoteEventListenerImpl).
 */
public interface RemoteRowUpdater extends Remote {

  /** The rows a statement changed (ChangedRow each); handle is the result set listened on. */
  void updateRows(ColumnValue[] events, Object handle) throws DatabaseException, RemoteException;
}
