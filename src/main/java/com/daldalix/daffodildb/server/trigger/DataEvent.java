package com.daldalix.daffodildb.server.trigger;

import com.daldalix.daffodildb.server.predicate3.IndexInfo;

/**
 * A change of rows of a table as row-change listeners are told of it: an update (UpdateEvent), a
 * row that enters a condition or is inserted (ValueContext), one that leaves it or is deleted
 * (UpdateContext), or the part of a change a ConditionFilter split out.
 */
public interface DataEvent {
  int getInsertType();

  int getUpdateType();

  IndexInfo getIndexInfo();
}
