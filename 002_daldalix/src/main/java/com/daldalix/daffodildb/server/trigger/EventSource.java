package com.daldalix.daffodildb.server.trigger;

import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;

/**
 * An event that carries the changed row: its version before and after the change.
 */
public interface EventSource extends DataEvent {
  RowAccessor getRecordVersion();
}
