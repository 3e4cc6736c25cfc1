package com.daldalix.daffodildb.server.event;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;

/**
 * Hands row-change events to their listeners (RemoteEventListenerImpl on the client): a listener
 * added on a data source is told of the rows other sessions change in its tables.
 */
public interface EventDispatcher {

  /** The key names the listener on the data source; removeListener takes the same. */
  void addListener(DatabaseSession2 tableSession, Cursor retriever, EventSource eventListener,
                   int key) throws DatabaseException;

  void removeListener(DatabaseSession2 tableSession, Cursor retriever, int key) throws
      DatabaseException;
}
