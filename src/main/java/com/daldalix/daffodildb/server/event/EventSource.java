package com.daldalix.daffodildb.server.event;

import com.daldalix.common.exception.DatabaseException;

/**
 * A client's row-change listener: told of the changes of each statement as one NotificationEvent.
 */
public interface EventSource {

  void handleEvents(ColumnValue[] events) throws DatabaseException;
}
