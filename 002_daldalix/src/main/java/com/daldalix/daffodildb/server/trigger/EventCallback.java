package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * A row-change listener: told, after each row statement, of the events (DataEvent) of the rows
 * that changed within its condition, entered it or left it.
 */
public interface EventCallback {
  void notifyEvents(ArrayList events) throws DatabaseException;
}
