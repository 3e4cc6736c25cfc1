package com.daldalix.daffodildb.server.event;

/**
 * The changes of one statement of another session (ChangedRow each), handed to the EventSource
 * listening on a data source, with that data source.
 */
public class NotificationEvent implements ColumnValue {
  private ColumnValue[] events;
  private transient Cursor cursor;

  public NotificationEvent(ColumnValue[] events, Cursor cursor) {
    this.events = events;
    this.cursor = cursor;
  }

  public ColumnValue[] getEvents() {
    return events;
  }

  /** The data source the listener was added on. */
  public Cursor getCursor() {
    return cursor;
  }
}
