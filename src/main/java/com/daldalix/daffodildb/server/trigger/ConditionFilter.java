package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;

import java.util.Comparator;

/**
 * Filters the events of a trigger condition; rowdata.MetaDataIterator extends it. A listener
 * registered with a filter is told the events the filter gives for an update (split on shared keys
 * by ConditionSplitter), compared by the filter's comparator.
 */
public interface ConditionFilter {
  /** The events of the update for the listener, or null for none. */
  DataEvent[] getEvents(UpdateEvent event) throws DatabaseException;

  Comparator getComparator() throws DatabaseException;
}
