/*
 * Wraps a table's metadata and keeps track of the cursors it hands out, so that row changes can be
 * passed on to them. getIndex wraps each underlying cursor in a LockedRecordCursor and records it
 * as a weak key in scanners; the notify methods then call each recorded cursor through
 * RowChangeGuard. The bulk delete and update methods step through a Row and apply the change at
 * each position, committing per row or using the caller's transaction. Format, column and
 * index-count queries are forwarded to the wrapped table.
 */
package com.daldalix.daffodildb.server.datasystem.cache;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.access.CursorWrapper;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.ComparatorProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.CursorBase;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowChangeGuard;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.UpdatableTableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.server.rowdata.Row;

import java.util.Comparator;
import java.util.WeakHashMap;

public class ObservedTable implements
    UpdatableTableMetadata
{
  TableMetadata table;
  /**
   * Holds registered cursors as weak keys with a dummy value, so a cursor dropped by its user
   * stops getting notifications once it is collected.
   */
  WeakHashMap scanners;
  QualifiedIdentifier tableName;
  DataSystemSchemaEditor owner;

  public ObservedTable(QualifiedIdentifier tn, TableMetadata t, DataSystemSchemaEditor ds)
  {
    table = t;
    scanners = new WeakHashMap();
    tableName = tn;
    owner = ds;
  }

  public void addIndex(Transaction tc, Row row) throws DatabaseException
  {
  }

  public void updateIndex(Transaction tc, Row row, Row newRow, int[] columnNumbers,
                Object[] columnValues) throws DatabaseException
  {
  }

  /**
   * Notifies every open cursor whose current column values compare equal
   * to the value of the given key.
   *
   * @param keyValue Object
   * @param columnOrdinalPositions int[]
   * @throws DatabaseException
   */
  public void notifyMatchingCursors(Object keyValue,int[] columnOrdinalPositions) throws DatabaseException
  {
    ComparatorProvider comparator;
    Comparator comp;
    CursorBase scannedObject;
    // Each registered cursor must implement ComparatorProvider, CursorBase and RowChangeGuard,
    // because every element of this snapshot is cast to all three.
    Object[] keyArray = scanners.keySet().toArray();
    Object currValue;
    for (int i = 0; i < scanners.size(); i++) {
        comparator = (ComparatorProvider)keyArray[i];
        comp = comparator.getComparator();
        currValue = ((CursorBase)keyArray[i]).fetchValues(columnOrdinalPositions);
        // keyValue must be a KeyValuePair. Each cursor uses its own comparator, and when its
        // values at the given positions compare equal (0) to the pair's value, canInsert receives
        // the cursor's current values.
        if (comp.compare((currValue == null)?null:currValue, ((KeyValuePair)keyValue).getValue()) == 0)
        ((RowChangeGuard) keyArray[i]).canInsert(currValue);
    }
  }

  /**
   * Returns the structure id; this wrapper has none.
   * @return int
   * @throws DatabaseException
   */
  public int getStructureId() throws
      DatabaseException
  {
    return -1;
  }

  /**
   * Returns the serialized record format
   * @return SerializedRecordFormat
   * @throws DatabaseException
   */
  public SerializedRecordFormat getRecordFormat() throws DatabaseException
  {
    return table.getRecordFormat();
  }

  /**
   * Returns the column defs for tables
   * @return ColumnDef[]
   * @throws DatabaseException
   */
  public ColumnDef[] getColumns() throws DatabaseException
  {
    return table.getColumns();
  }

  public void deleteRows(Row robj) throws DatabaseException
  {
    // An empty robj (first returns false) changes nothing. Otherwise robj itself must be a
    // RowModifier, and flush runs and commits once at each position it visits.
    if (robj.first())
    do
    ((RowModifier) robj).flush();
    while (robj.next());
  }

  public void updateRows(Row robj, int[] columnPositions, Object[] columnValues) throws DatabaseException
  {
    // Each position gets its own updateRow call, which on a LockedRecordCursor opens and commits a
    // separate transaction.
    if (robj.first())
    do
    ((RowModifier) robj).updateRow(columnPositions, columnValues);
    while (robj.next());
  }

  public void deleteRowsInTransaction(Transaction tc, Row robj) throws DatabaseException
  {
    // The in-transaction variants write through robj as a ValueWriter with the caller's tc and
    // commit nothing, so all rows share that transaction.
    if (robj.first())
    do
    ((ValueWriter) robj).clear(tc);
    while (robj.next());
  }

  public void updateRowsInTransaction(Transaction tc, Row robj, int[] columnPositions, Object[] columnValues) throws
      DatabaseException
  {
    if (robj.first())
    do
    ((ValueWriter) robj).updateValues(tc, columnPositions, columnValues);
    while (robj.next());
  }

  public void notifyBeforeChange(Object keyValue) throws DatabaseException
  {
    // The snapshot is taken before any callback runs, and every cursor registered at that moment
    // is walked from last to first.
    Object[] arr = scanners.keySet().toArray();
    for (int i = arr.length - 1; i >= 0; i--)
      ((RowChangeGuard) arr[i]).canDelete(keyValue);
  }

  public void notifyAfterChange(Object keyValue) throws DatabaseException
  {
    Object[] arr = scanners.keySet().toArray();
    for (int i = arr.length - 1; i >= 0; i--)
      ((RowChangeGuard) arr[i]).canInsert(keyValue);
  }

  /**
   * Creates a row set holding one row with empty column values.
   * @return RowSet
   * @throws DatabaseException
   */
  public RowSet getDataStore() throws DatabaseException
  {
    SerializedRecordFormat format = getRecordFormat();
    // As an example, a format with 3 fields gives a row set with one row of three null values.
    return new RowBuffer(format, new Object[format.getFieldCount()]);
  }

  public TableMetadata getBeforeImage()
  {
    // The before image is the wrapped table itself, while the after image is this wrapper, through
    // which cursors are tracked.
    return table;
  }

  public TableMetadata getAfterImage()
  {
    return this;
  }

  /**
   * Wraps the underlying cursor so that changes run in a transaction,
   * and registers it to be notified about row changes.
   *
   * @param mode int
   * @return Row
   * @throws DatabaseException
   */
  public Row getIndex(int mode) throws
      DatabaseException
  {
    RowFilterAccess rowData;
    Row lockedCursor;
    // table.getIndex must return a CursorWrapper. Its filter access is unwrapped and then wrapped
    // in a LockedRecordCursor, with this object as the format source and owner as the transaction
    // source.
    rowData = ( (CursorWrapper) table.getIndex(mode)).getFilterAccess();
    rowData = new LockedRecordCursor(rowData, this, owner);
    // Registration happens on every getIndex call, so each returned cursor takes part in
    // notifyBeforeChange, notifyAfterChange and notifyMatchingCursors.
    scanners.put(rowData, "");
    lockedCursor = new CursorWrapper(rowData);
    ( (CursorWrapper) lockedCursor).setTableName(tableName);
    return lockedCursor;
  }

  public Row getPrimaryIndex() throws
      DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getPrimaryIndex() not yet implemented.");
  }

  public int getIndexCount() throws DatabaseException
  {
    return table.getIndexCount();
  }

}
