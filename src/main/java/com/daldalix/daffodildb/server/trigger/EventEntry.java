package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.storage.access.TableIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One registration of a row-change listener: its table, callback and filter.
 */
public class EventEntry {
  private TableIndex table;
  private EventCallback callback;
  private ConditionFilter filter;
  private boolean temporary;

  public EventEntry(TableIndex table, EventCallback callback, ConditionFilter filter,
                    boolean temporary) {
    this.table = table;
    this.callback = callback;
    this.filter = filter;
    this.temporary = temporary;
  }

  public ConditionFilter getFilter() {
    return filter;
  }

  /**
   * Adds the event to the events of the callback in the map; with a filter, an update gives the
   * events the filter splits out of it (ConditionSplitter), and none when it gives none.
   */
  public void collect(HashMap events, DataEvent event, int referencingOption) throws
      DatabaseException {
    DataEvent[] told = filter != null && event instanceof UpdateEvent ?
        ConditionSplitter.splitConditions(filter, (UpdateEvent) event) : new DataEvent[] {event};
    if (told == null)
      return;
    ArrayList list = (ArrayList) events.get(callback);
    if (list == null)
      events.put(callback, list = new ArrayList());
    list.addAll(Arrays.asList(told));
  }
}
