package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.storage.access.TableIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The listeners registered on a condition alone (no key values; a null condition: every row).
 * An insert is told to those whose condition the new row meets, a delete to those the old row
 * met; an update (UpdateEvent.checkConditionChange) as itself where both rows meet it, as a
 * ValueContext where only the new row does (it entered), as an UpdateContext where only the old
 * row did (it left).
 */
public class PlainEventRegistry {
  private HashMap entries = new HashMap();

  void register(TableIndex table, ConditionExpression condition, ConditionFilter filter,
                EventCallback callback, boolean temporary) throws DatabaseException {
    ArrayList list = (ArrayList) entries.get(condition);
    if (list == null)
      entries.put(condition, list = new ArrayList());
    list.add(new EventEntry(table, callback, filter, temporary));
  }

  /** Removes the latest entry of the filter; true when no condition is registered any more. */
  boolean unregister(ConditionExpression condition, ConditionFilter filter) throws
      DatabaseException {
    ArrayList list = (ArrayList) entries.get(condition);
    for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
      Object f = ((EventEntry) list.get(i)).getFilter();
      if (f == null ? filter == null : f.equals(filter)) {
        list.remove(i);
        break;
      }
    }
    if (list != null && list.isEmpty())
      entries.remove(condition);
    return entries.isEmpty();
  }

  int size() {
    return entries.size();
  }

  void collectAffected(DataEvent event, HashMap hm, int referencingOption) throws
      DatabaseException {
    for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry) it.next();
      DataEvent told = affected((ConditionExpression) e.getKey(), (EventSource) event);
      ArrayList list = (ArrayList) e.getValue();
      for (int i = 0; told != null && i < list.size(); i++)
        ((EventEntry) list.get(i)).collect(hm, told, referencingOption);
    }
  }

  private static DataEvent affected(ConditionExpression condition, EventSource event) throws
      DatabaseException {
    if (event instanceof UpdateEvent) {
      UpdateEvent update = (UpdateEvent) event;
      switch (update.checkConditionChange(condition)) {
        case 1:
          return event;
        case 0:
          return new ValueContext(update.getTableName(), update.getRecordVersion(),
              update.getSessionId(), update.getColumnIndexes(), update.getValues());
        case 2:
          return new UpdateContext(update.getTableName(), update.getRecordVersion(),
              update.getSessionId(), update.getCondition(), update.getVariableValues());
        default:
          return null;
      }
    }
    RowAccessor version = event.getRecordVersion();
    Object row = event instanceof UpdateContext ? version.getOldRow() : version.getNewRow();
    return condition == null || condition.evaluate(new IndexLookup(event.getIndexInfo(), row,
        condition.getReferencedColumns(null))).hashCode() == 0 ? event : null;
  }

  void reset() {
    entries.clear();
  }
}
