package com.daldalix.daffodildb.server.event;

import java.io.Serializable;

/**
 * A row-change event as a client is told of it (a ChangedRow, or the NotificationEvent that
 * carries a batch of them to an EventSource).
 */
public interface ColumnValue extends Serializable {
}
