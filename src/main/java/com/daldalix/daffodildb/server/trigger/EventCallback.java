package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * A row-change listener: told, after each row statement (in the session that runs it, before it
 * commits) and as a rollback gives back or drops rows, of the events (DataEvent) of the rows that
 * changed within its condition, entered it or left it.
 */
public interface EventCallback {
  void notifyEvents(ArrayList events) throws DatabaseException;

  /**
   * Told, as a session commits, of the events of the rows its commit makes visible to the other
   * sessions (their session id is the committing session's); nothing by default.
   */
  default void notifyCommit(ArrayList events) throws DatabaseException {
  }
}
