/*
 * Presents a table stored as two indexes, a before-image side and an after-image side, and keeps
 * open scan cursors in step with row changes. getIndex and getPrimaryIndex build an
 * IndexScanCursor over both sides, wrap it in a CursorWrapper and record it in a weak map.
 * addIndex and updateIndex write each changed row, find every recorded cursor whose current key
 * equals that row's key, and copy the row's stored values into those cursors. The record format
 * and columns come from the before-image side.
 */
package com.daldalix.daffodildb.server.datasystem.index;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.access.CursorWrapper;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.datasystem.interfaces.CursorBase;
import com.daldalix.daffodildb.server.datasystem.interfaces.ComparatorProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.UpdatableTableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowChangeGuard;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public class JoinIndex implements UpdatableTableMetadata {

  TableMetadata leftIndex;
  TableMetadata rightIndex;
  /**
   * Registered cursors are weak keys with a dummy value, so an entry vanishes once its cursor is
   * no longer referenced.
   */
  Map cursors;
  QualifiedIdentifier tableName;


  public JoinIndex(QualifiedIdentifier tableName, TableMetadata secondaryIndex, TableMetadata primaryIndex) {
    // The constructor takes its arguments in reverse: secondaryIndex becomes the after-image side
    // and primaryIndex the before-image side.
    this.leftIndex = primaryIndex;
    this.rightIndex = secondaryIndex;
    cursors = Collections.synchronizedMap(new WeakHashMap());
    this.tableName = tableName;
  }

  public static boolean enabled = false;

  public static int counter;
  public static long elapsedTime;

  /**
   * Loops only if addedRows has a first row; next moves it on. Each row's key goes into the
   * primary index. Its stored values are then copied into every registered cursor with an equal
   * key.
   */
  public void addIndex(Transaction t, Row addedRows) throws DatabaseException {
    RowFilterAccess primaryIndex = leftIndex.getPrimaryIndex();

    if (addedRows.first()) {
      int i = 0;

      // Element 0 of the primary index's row values is taken as the int[] of key columns.
      // findMatches uses it when a cursor's key has to be encoded.
      int[] selectedColumns = (int[]) primaryIndex.getRowValues()[0];

      // The comparator of the underlying filter access decides key equality in findMatches.
      Comparator comparator = ((ComparatorProvider)   ( (CursorWrapper) primaryIndex).getFilterAccess()).
          getComparator();
      long stime = 0;

      do {
        // Insert before image values
  ((ValueWriter) primaryIndex).insertValue(t, addedRows.getCurrentKey());
  i++;

  Object row2 = addedRows.getCurrentRow();
  RowSet store = addedRows.getStore();
  CursorBase[] matchingRows = new CursorBase[0];

  // A ClassCastException while matching leaves the empty array, so no cursor is refreshed for this
  // row.
  try {
    matchingRows = findMatches(store, row2, selectedColumns, comparator);
  } catch (ClassCastException ccex) {
  }
  ((RowModifier) addedRows).flush();
  // Matches are found before the flush and filled after it, from the store fetched before the
  // flush.
  fillRows(matchingRows, store);

      }while (addedRows.next());
    }
  }

  public void updateIndex(Transaction t, Row withOldValues, Row withNewValues,
                          int[] indexes, Object[] object) throws
      DatabaseException {
    if (withOldValues.first()) {
        int[] selectedColumns = (int[]) withNewValues.getRowValues()[0];

        Comparator comparator = ((ComparatorProvider)   ( (CursorWrapper) withNewValues).getFilterAccess()).
          getComparator();

      do {
        // Seeks withNewValues to the old row's key so that updateValues applies to that entry.
        withNewValues.isValueMatch(((KeyValuePair)withOldValues.getCurrentRow()).getValue());
        ((ValueWriter) withNewValues).updateValues(t, indexes, object);
  Object row = withOldValues.getCurrentRow();
  RowSet store = withOldValues.getStore();
  // Unlike in addIndex, a ClassCastException from matching propagates here.
  CursorBase[] matchingRows = findMatches(store, row, selectedColumns, comparator);
  ((RowModifier) withOldValues).flush();
  fillRows(matchingRows, store);
      }while (withOldValues.next());
    }
  }

 private CursorBase[] findMatches(RowSet rowSet, Object row, int[] selectedColumns,
                                  Comparator comparator) throws DatabaseException {
   // get cached cursor instances
   Object[] cachedCursor = null;
   // Snapshots the keys under the map's lock so the iteration cannot race with cursors being
   // registered.
   synchronized (cursors) {
     cachedCursor = cursors.keySet().toArray();
   }
   ArrayList matches = new ArrayList(1);
   Object keyValue = ((KeyValuePair) row).getValue();
   long t = 0;
   if (tableName.getName().equalsIgnoreCase("item"))
     t = System.currentTimeMillis();
  // A cursor matches when its key compares equal (0) to the row's key.
  for (int i = 0; i < cachedCursor.length; i++) { // for each cachedCursor
    try {
      if (cachedCursor[i] != null) {
        Object internalRow = ((CursorBase) cachedCursor[i]).getCurrentRow();
        if (internalRow != null) {
          // The cursor's key is the last three elements of its stored value when that value is an
          // array of three or more. Otherwise it is the cursor's encoded values for
          // selectedColumns.
          Object internalKey = extractKey( ( (KeyValuePair) internalRow).getValue());
          if (internalKey == null)
            internalKey = ((CursorBase) cachedCursor[i]).getEncodedRows(selectedColumns);
          int result = comparator.compare(internalKey==null?null:internalKey, keyValue);
          if (result == 0) {
            matches.add(cachedCursor[i]);
          }
        }
      }
    }
    catch (DatabaseException ex) { // ignore cursor not on row
      // DSE2004 and DSE2019 mean the cursor is not on a row (IndexScanCursor throws DSE2019 when
      // position is not 0), so it is left out. Other errors end the search.
      if (!ex.getErrorCode().equalsIgnoreCase("DSE2004") &&
          !ex.getErrorCode().equalsIgnoreCase("DSE2019")) {
         throw ex;
      }
    }
  }
  return (CursorBase[]) matches.toArray(new CursorBase[0]);
}

  /**
   * Example: a five-element array [a, b, c, d, e] gives [c, d, e], copied from the end while size
   * runs 4, 3, 2. A three-element array is returned as is; shorter arrays and non-arrays give
   * null.
   */
  private Object extractKey(Object object) {
    try {
      Object key[] = ((Object[]) object);
      if (key.length > 3) { // keep the last three elements of a longer key
        Object retval[] = new Object[3];
        int size = key.length - 1;
        for (int i = 2; i >= 0; i--, size--)
          retval[i] = key[size];
        return retval;
      }
      else if (key.length == 3) {
        return key;
      }
      else return null;
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Each cursor takes its own field list from element 0 of its row values, so cursors over
   * different indexes get different projections of the same stored row.
   */
  public synchronized void fillRows(CursorBase[] cursors, RowSet store) throws
      DatabaseException {
    for (int i = 0; i < cursors.length; i++) {
      Object[] row = store.getValues( (int[])
        ( (RowFilterAccess) cursors[i]).getRowValues()[0]);
      cursors[i].setValues(row);
    }
  }

  public int getCursorPosition() throws DatabaseException {
    // Returns -1 whatever the state.
    return -1;
  };


  public SerializedRecordFormat getRecordFormat() throws DatabaseException {
    return leftIndex.getRecordFormat();
  }

  public ColumnDef[] getColumns() throws DatabaseException {
    return leftIndex.getColumns();
  }

  public void notifyInsert(Object row) throws DatabaseException {
    // Passes the row to each registered cursor as a RowChangeGuard, from last to first, on a key
    // snapshot taken without the map's lock.
    Object[] rowChangeGuards = cursors.keySet().toArray();
    for(int i =rowChangeGuards.length - 1;i>=0;i--){
      ((RowChangeGuard) rowChangeGuards[i]).canDelete(row);
    }
  };
  public void notifyUpdate(Object row) throws DatabaseException {
    Object[] rowChangeGuards = cursors.keySet().toArray();
    for(int i =rowChangeGuards.length - 1;i>=0;i--){
      ((RowChangeGuard) rowChangeGuards[i]).canInsert(row);
    }
  };

  public RowSet getDataStore() throws DatabaseException {
    SerializedRecordFormat recordFormat = leftIndex.getRecordFormat();
    // An empty buffer with one null slot per field of the before-image format.
    return new RowBuffer(recordFormat,new Object[recordFormat.getFieldCount()]);
  }

  /**
   * The cursor's before-image source is leftIndex's index of this order and its secondary is
   * rightIndex's index of the same order. Its owner is rightIndex's primary index, so bit-1 rows
   * are skipped while that primary still holds their key.
   */
  public Row getIndex(int order) throws DatabaseException {
    // Create Combined index with new IndexCursor Scan instance
    RowFilterAccess primaryIndex = ( (CursorWrapper) leftIndex.getIndex(order)).
        getFilterAccess();
    RowFilterAccess rowFilterAccess = ( (CursorWrapper) rightIndex.getIndex(order)).
        getFilterAccess();
    RowFilterAccess primarysRowFilterAccess = ( (CursorWrapper) rightIndex.
                                               getPrimaryIndex()).
        getFilterAccess();
    IndexScanCursor indexcursor = new IndexScanCursor(primarysRowFilterAccess,
        rowFilterAccess,
  primaryIndex, this);
  // Registration makes the cursor visible to findMatches and the notify methods until it is
  // garbage collected.
  synchronized(cursors){
  cursors.put(indexcursor, "");
  }  CursorWrapper cursor = new CursorWrapper(indexcursor);
    cursor.setTableName(tableName);

    return cursor;
  }

  public TableMetadata getBeforeImage() {
    return leftIndex;
  }

  public TableMetadata getAfterImage() {
    return rightIndex;
  }

  public void refreshIndexes() throws DatabaseException {
    // Only prints both primary indexes through DebugUtils; nothing is rebuilt.
    DebugUtils.printIterator(leftIndex.getPrimaryIndex());
    DebugUtils.printIterator(rightIndex.getPrimaryIndex());
  };

    /**
     * Same assembly as getIndex, but the before-image source is leftIndex's primary index, and the
     * secondary and the owner are both rightIndex's primary index.
     */
    public synchronized Row getPrimaryIndex() throws DatabaseException {
      RowFilterAccess primaryIndex = ((CursorWrapper) leftIndex.getPrimaryIndex()).getFilterAccess();
      RowFilterAccess rowFilterAccess = ( (CursorWrapper) rightIndex.getPrimaryIndex()).
          getFilterAccess();
      RowFilterAccess primarysRowFilterAccess = ( (CursorWrapper) rightIndex.
                                                 getPrimaryIndex()).
          getFilterAccess();
      IndexScanCursor indexcursor = new IndexScanCursor(primarysRowFilterAccess,
          rowFilterAccess,
    primaryIndex, this);
    synchronized(cursors){
    cursors.put(indexcursor, "");
    }    CursorWrapper cursor = new CursorWrapper(indexcursor);
      cursor.setTableName(tableName);

      return cursor;

    }

  public int getIndexCount() throws DatabaseException {
    // Counts the index orders present on both sides.
    return Math.min(rightIndex.getIndexCount(), leftIndex.getIndexCount());
  }

}
