package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;

/**
 * An event that carries the changed row: its version before and after the change, and the
 * session that made it.
 */
public interface EventSource extends DataEvent {
  RowAccessor getRecordVersion();

  /** The session that changed the row. */
  Object getSessionId() throws DatabaseException;
}
