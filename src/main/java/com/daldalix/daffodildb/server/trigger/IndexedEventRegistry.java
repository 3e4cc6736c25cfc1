/*
 * Indexes trigger registrations by the values a row supplies for a condition's referenced columns,
 * so that a data event collects only the entries whose key matches the changed row. entries maps
 * each ConditionExpression to a non-unique BTree. Its keys are those column values, and its values
 * are ArrayLists of EventEntry. register and unregister build and prune this structure.
 * collectAffected walks every condition, finds matching lists with a ValueCursor over an
 * IndexLookup of the event's row, and asks each EventEntry to add itself to the caller's HashMap.
 * Updates are matched against the old and new rows separately in collectForUpdate.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.TableMetaData;
import com.daldalix.daffodildb.server.datasystem.record.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.index2.BTree;
import com.daldalix.daffodildb.server.datasystem.index2.CompositeKeyComparator;
import com.daldalix.daffodildb.server.datasystem.index2.KeyComparator;
import com.daldalix.daffodildb.server.datasystem.index2.ValueCursor;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class IndexedEventRegistry {
  /**
   * Maps a ConditionExpression to its BTree; unregister and reset remove conditions from it.
   */
  HashMap entries;
  /**
   * Used as the order of every BTree created in register.
   */
  public int order =15;

  public  IndexedEventRegistry() {
    entries = new HashMap();
  }

  void register (TableIndex tableName, ConditionExpression condition,
                 Row iRow, ConditionFilter filter, EventCallback cb2,boolean isTempTrigger)throws DatabaseException {
    EventEntry entry = new EventEntry(tableName, cb2, filter,isTempTrigger);

    BTree tree = (BTree) entries.get(condition);
    Object[] cA = (Object[]) iRow.getColumnValues(
        condition.getReferencedColumns(null));

    // With one referenced column the key is the value itself, for example 42. With two or more the
    // key is the whole array, for example [42, "x"], compared part by part.
    int compositeKeyLength = cA.length;
    Object keyToEnter = compositeKeyLength == 1? cA[0] : cA ;

    // first registration for this condition: build a non-unique tree on its key columns
    if (tree == null) {
      int[] indexes = new int[compositeKeyLength];
      // Every key part sorts ascending, and the descriptor carries one unnamed column slot per key
      // part.
      boolean[] ascending = new boolean[compositeKeyLength];
      Arrays.fill(ascending, true);
      for (int i = 0; i < indexes.length; i++) {
        indexes[i] = i;
      }
      tree = new BTree(order,
                       compositeKeyLength == 1 ?
                       new KeyComparator(true) :
                       new CompositeKeyComparator(ascending));
      tree.unique = false;
      tree.setDescriptor(new TableMetaData(null, null, null, new String[compositeKeyLength], null,
                                     ascending, -1, -1, -1, 0, true, true));
      entries.put(condition, tree);
      // This local list shadows the entries map. Each key holds a list, so several registrations
      // with equal keys share one tree slot.
      ArrayList entries = new ArrayList(5);
      entries.add(entry);
      tree.getEntry(keyToEnter, entries);
      return;
    }
    // tree.get turns the handle returned by lookup into the stored list. A repeated key appends to
    // that list instead of adding another tree entry.
    Object te = tree.lookup(keyToEnter);
    // no entry, so entering for the first time.
    if (te == null) {
      ArrayList entries = new ArrayList(5);
      entries.add(entry);
      tree.getEntry(keyToEnter, entries);
    }

    else {
      ArrayList al = (ArrayList) tree.get(te);
      al.add(entry);
    }
  }

  /**
   * @return true if no condition is registered any more
   */
  boolean unregister (ConditionExpression condition,Row iRow,ConditionFilter filter)throws DatabaseException {
    // Only one entry is removed: the last, scanning from the end, whose filter equals the given
    // one, so a filter registered twice needs two calls. An emptied list drops its key, and an
    // emptied tree drops its condition. An unknown condition or key changes nothing, and the
    // result then just reports whether the map is empty.
    BTree tree = (BTree) (entries.get(condition));
    if (tree!=null) {
      Object[] cA = (Object[]) iRow.getColumnValues(
          condition.getReferencedColumns(null));
      Object keyToDelete = cA.length == 1 ?  cA [0]  : cA;
      Object te = tree.lookup(keyToDelete);
      if (te != null) {
        ArrayList al = (ArrayList) tree.get(te);
        for (int i = al.size() - 1; i >= 0; i--) {
          EventEntry ee = (EventEntry) al.get(i);
          if (ee.getFilter().equals(filter)) {
            al.remove(i);
            break;
          }
        }
        if (al.size() == 0) {

          tree.remove(keyToDelete, al);
          if (tree.getSize() == 0) {
            entries.remove(condition);
            if (entries.size() == 0)
              return true;

          }
        }
      }

    }
    return entries.size() == 0;
  }

  HashMap collectAffected (DataEvent event, HashMap hm,int referencingOption)throws DatabaseException {
    // Iterates over a snapshot array of the conditions rather than over the live key set.
    Object[] allkeys = entries.keySet().toArray();
    RowAccessor rowAccessor = ((EventSource) (event)).getRecordVersion();
    for (int i = 0; i < allkeys.length; i++) {
      ConditionExpression ce = (ConditionExpression) allkeys[i];

      BTree tree = (BTree) entries.get(ce);
      IndexLookup il = null;
      ColumnReference[] columnRefArr = ce.getReferencedColumns(null);
      // The row lookup is used only for non-update events (a delete's row is its old row); updates
      // match the old and new rows separately.
      il = new IndexLookup(event.getIndexInfo(), event instanceof UpdateContext ?
                           rowAccessor.getOldRow() : rowAccessor.getNewRow(), columnRefArr);

      if (event instanceof UpdateEvent) {
      collectForUpdate( (UpdateEvent) event,ce,tree, rowAccessor, hm, columnRefArr,referencingOption);
    }
      else {
        // For non-update events, every list the cursor reaches for this row is handed entry by
        // entry to EventEntry.collect, which fills hm.
        ValueCursor vc = new ValueCursor(tree,ce,il,columnRefArr);
        if (vc.first()) {
          do {

            ArrayList al = (ArrayList) vc.getValue();
            for (int j = 0; j < al.size(); j++) {
              EventEntry ee = (EventEntry) al.get(j);
              ee.collect(hm, event, referencingOption);
            }
          }
          while (vc.next());
        }
      }
    }
    return hm;
  }

  int size() {
    return entries.size();
  }

  /**
   * Gathers the lists matched by the old row (m1) and by the new row (m2), then handles three
   * cases. For example, the old row matches lists A and B, and the new row matches B and C. B's
   * entries receive the original UpdateEvent. A's receive an UpdateContext built from the event's
   * fields. C's receive a ValueContext carrying the new row's values.
   */
  private void collectForUpdate(UpdateEvent event,ConditionExpression ce, BTree tree,
                                RowAccessor rowAccessor,HashMap hm,ColumnReference[] columnRefArr,int referencingOption)throws DatabaseException {

    RowBuffer oldrow = rowAccessor.getOldRow();
    IndexLookup il = new IndexLookup(event.getIndexInfo(),
                                     oldrow, columnRefArr);

    ArrayList m1 = new ArrayList();
    ValueCursor vc = new ValueCursor(tree, ce, il, columnRefArr);
    if (vc.first()) {
      do {
         m1.add(vc.getValue());
      }
      while (vc.next());
    }

    RowBuffer newrow = rowAccessor.getNewRow();
     il = new IndexLookup(event.getIndexInfo(),
                                      newrow, columnRefArr);
     ArrayList m2 = new ArrayList();
      vc = new ValueCursor(tree, ce, il, columnRefArr);
     if (vc.first()) {
       do {
          m2.add(vc.getValue());
       }
       while (vc.next());
     }

     ArrayList deletedObject = new ArrayList();

     // entries matched by the old row
     for (int i = 0; i < m1.size(); i++) {
       ArrayList al1 = (ArrayList) m1.get(i);
         int j = 0;
         int length1 = m2.size();
         for (; j < length1; j++) {
           ArrayList al2 = (ArrayList) m2.get(j);
            // Lists are compared by hashCode, which for ArrayList is computed from the entries it
            // holds. A list found in both passes is recorded in deletedObject so the second loop
            // skips it.
            if (al1.hashCode() == al2.hashCode() ) {
              // matched by the new row as well
              for (int k = 0; k < al1.size(); k++) {
                EventEntry ee = (EventEntry) al1.get(k);
                ee.collect(hm, event, referencingOption);
             }
              deletedObject.add(al1);
              break;
            }
         }
       if (j == length1 || length1 == 0) {
         UpdateContext tc = new UpdateContext(event.getTableName(), event.getRecordVersion(),
                                              event.getSessionId(),event.getCondition(),event.getVariableValues());
         for (int k = 0; k < al1.size(); k++) {
           EventEntry ee = (EventEntry) al1.get(k);
           ee.collect(hm, tc, referencingOption);
         }
       }
     }
     // entries matched only by the new row
     int length1 = m2.size();
     for (int i = 0; i < length1; i++) {
       ArrayList al1 = (ArrayList) m2.get(i);
         int j = 0;
         int length2 = deletedObject.size();
         for (; j < length2; j++) {
           if (al1.hashCode() == deletedObject.get(j).hashCode() ) {
               break;
           }
         }
       if (j == length2 || length2 == 0) {
         ValueContext vc1 = new ValueContext(event.getTableName(),event.getRecordVersion(),event.getSessionId(),
                  null,
                  rowAccessor.getNewRow().getValues());
         for (int k = 0; k < al1.size(); k++) {
           EventEntry ee = (EventEntry) al1.get(k);
           ee.collect(hm, vc1, referencingOption);
         }
       }
     }
   }

   /**
    * Removes each condition through a key snapshot, leaving the map empty; each condition's tree
    * goes with it.
    */
   public void reset() throws DatabaseException {
     Object[] entryObjArr=entries.keySet().toArray();
     for (int k = 0, len = entryObjArr.length; k < len; k++) {
       Object obj = entryObjArr[k];
       entries.remove(obj);
     }
   }

}
