/*
 * Walks rows that CursorBase draws from two sources, a secondary access and a before-image access,
 * and sends every edit to the secondary. Each move reads the base cursor's CursorState flags and
 * clears them. It then either hands the row to seekState or, for rows with bit 1, first checks
 * whether an owner access still holds the row's key. The edit methods install a new CursorState
 * with bit 0 set that points at the secondary's current row, and they put position at 0. The find
 * methods require position 0 and resolve column references against the owner table's record
 * format.
 */
package com.daldalix.daffodildb.server.datasystem.index;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.CursorBase;
import com.daldalix.daffodildb.server.datasystem.interfaces.CursorState;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.RecordFormatProvider;

import java.util.BitSet;

public class IndexScanCursor
    extends CursorBase implements RowFilterAccess, PositionalCursor,
    RowModifier, RecordFormatProvider {
  /**
   * Consulted only for rows flagged with bit 1: if it can seek the row's key, that row is passed
   * over.
   */
  RowFilterAccess owner;
  TableMetadata ownerTable;
  RowFilterAccess secondary;
  RowFilterAccess beforeImage;

  /**
   * Live instance count, raised in the constructor and lowered in finalize, both under the class
   * lock so concurrent updates are not lost.
   */
  public static int instanceCount;
  /**
   * Set to 1 only by last, when the row came from the secondary.
   */
  int mode;

  public IndexScanCursor(RowFilterAccess owner,
                         RowFilterAccess secondary,
                         RowFilterAccess beforeImage, TableMetadata ownerTable) {
    // The secondary is placed first in the source array handed to the base class, ahead of
    // beforeImage.
    super(new RowFilterAccess[] {secondary, beforeImage});
    this.owner = owner;
    this.ownerTable = ownerTable;
    this.secondary = secondary;
    this.beforeImage = beforeImage;
    synchronized (IndexScanCursor.class) {
      instanceCount++;
    }
  }

  /**
   * All four move methods share one rule. After the base move, the flags are read and then reset.
   * With bit 0 set, seekState decides. With bit 1 set, the row is skipped if owner is updatable
   * and can seek the key built from fields 0, 1 and 3 (the session holds a copy of it), and the
   * cursor moves on until a row that is not; otherwise seekState decides.
   */
  public boolean first() throws DatabaseException {
    if (super.first()) {
      Object internalState = super.getCurrentRow();
      BitSet bitmap = ((CursorState) internalState).getFlags();
      ((CursorState) internalState).reset();

      // Bit 0 is tested before bit 1, so a state with both flags set goes straight to seekState.
      if (bitmap.get(0)) {
        return seekState(0, internalState, true);
      }
      else if (bitmap.get(1)) {
        if (owner.first() &&
            owner.isValueMatch(projectKey(new int[] {0, 1, 3}))) {
          // The owner still holds the first row's key, so the search continues forward. Position
          // is forced to 0 on success, or to -1 when no later row qualifies.
          boolean ret = next();
          position = ret?0:-1;
            return ret;
        }
        else
          return seekState(0, internalState, true);
      }
    }
    // Also reached when the base's first row carries neither flag; the cursor then reads as before
    // the first row.
    position = -1;
    return false;
  }

  public boolean last() throws DatabaseException {
    if (super.last()) {
      Object internalState = super.getCurrentRow();
      BitSet bitmap = ((CursorState) internalState).getFlags();
      ((CursorState) internalState).reset();

      if (bitmap.get(0)) {
        mode = 1;
        return seekState(0, internalState, true);
      }
      else if (bitmap.get(1)) {
        if (owner.first() &&
            owner.isValueMatch(projectKey(new int[] {0, 1, 3}))) {
          // The owner still holds the last row's key, so the cursor steps back. Position becomes 0
          // if an earlier row qualifies, and 1 (after the last row) if none does.
          position = previous() ? 0 : 1;
          return position == 0;
        }
        else
          return seekState(0, internalState, true);
      }
    }
    position = 1;
    return false;
  }

  public boolean next() throws DatabaseException {
    // position: -1 before the first row, 0 on a row, 1 after the last row
    if (position != 0) {
      return position == 1 ? false : first();
    }

    // Rows whose key the owner still holds are skipped by continuing the loop. The first row with
    // bit 0, or with bit 1 and no owner match, ends the move.
    while (super.next()) {
      Object internalState = super.getCurrentRow();
      BitSet bitmap = ((CursorState) internalState).getFlags();
      ((CursorState) internalState).reset();

      if (bitmap.get(0)) {
        return seekState(0, internalState, true);
      }
      else if (bitmap.get(1)) {
        if (owner.first() &&
            owner.isValueMatch(projectKey(new int[] {0, 1, 3}))) {
          continue;
        }
        else
          return seekState(0, internalState, true);
      }
    }
    // Running off the end, including past rows that carry neither flag, leaves the cursor after
    // the last row.
    position = 1;
    return false;
  }

  public boolean previous() throws DatabaseException {
    if (position != 0) {
      // Mirrors next: from after the last row, moving back fetches the last row. From before
      // the first row it returns false.
      return position == -1 ? false : last();
    }

    // Same loop as next, walking backwards; exhausting the base leaves position at -1.
    while (super.previous()) {
      Object internalState = super.getCurrentRow();
      BitSet bitmap = ((CursorState) internalState).getFlags();
      ((CursorState) internalState).reset();

      if (bitmap.get(0)) {
        return seekState(0, internalState, true);
      }
      else if (bitmap.get(1)) {
        if (owner.first() &&
            owner.isValueMatch(projectKey(new int[] {0, 1, 3}))) {
          continue;
        }
        else
          return seekState(0, internalState, true);
      }
    }
    position = -1;
    return false;
  }

  public void addRow(Object rowValues) throws DatabaseException {
    ( (RowModifier) secondary).addRow(rowValues);
    BitSet bitmap = new BitSet(2);
    Object internalState[] ;
    // Slot 1 stays null; only slot 0 carries the row.
    internalState=new Object[2];
    internalState[0]=secondary.getCurrentRow();
    bitmap.set(0);
    cursorState = new CursorState(bitmap, internalState, true);
    position = 0;
  }

  public void removeRow(Object rowValues) throws DatabaseException {
    // When the current state has bit 1 without bit 0, flushPending runs before the secondary is
    // changed; states with bit 0 skip it.
    if ( ( (CursorState) cursorState).getFlags().get(1) &&
        !( (CursorState) cursorState).getFlags().get(0)) {
      flushPending();
    }

    ( (RowModifier) secondary).removeRow(rowValues);
    BitSet bitmap = new BitSet(2);
    Object internalState[] ;
    internalState=new Object[2];
    internalState[0]=secondary.getCurrentRow();
    bitmap.set(0);
    // Unlike addRow and updateRow, this state is built with the two-argument CursorState
    // constructor.
    cursorState = new CursorState(bitmap, internalState);
    position = 0;
  }

  public void updateRow(int[] fieldNames, Object[] values) throws
      DatabaseException {
    if (( (CursorState) cursorState).getFlags().get(1) &&
        !( (CursorState) cursorState).getFlags().get(0))
      flushPending();
    ( (RowModifier) secondary).updateRow(fieldNames, values);
    BitSet bitmap = new BitSet(2);
    Object internalState[] ;
    internalState=new Object[2];
    internalState[0]=secondary.getCurrentRow();
    bitmap.set(0);
    cursorState = new CursorState(bitmap, internalState, true);
    position = 0;

  }

  public int getRowCount() throws DatabaseException {
    // Counts only the secondary's rows; the before-image source is not included.
    return ( (PositionalCursor) secondary).getRowCount();
  }

  public void flush() throws DatabaseException {
    // The same bit-1-without-bit-0 check as in removeRow runs before the secondary's flush.
    if(((CursorState)cursorState).getFlags().get(1)&&
       !((CursorState)cursorState).getFlags().get(0)){
      flushPending();
    }
    ((RowModifier)secondary).flush();
  }

  public RowSet getStore() throws DatabaseException {
    // A fresh RowBuffer in the owner table's record format, filled from the current key; that key
    // must be an Object[] or the cast fails.
    RowBuffer buffer = new RowBuffer(ownerTable.getRecordFormat(), null);
    buffer.setValues((Object[]) getCurrentKey());
    return buffer;
  }

  public Object findRow(ColumnReference[] column) throws DatabaseException {
    // Requires the cursor to be on a row. Otherwise it throws DSE2019 with the position, -1 or 1,
    // as its argument.
    if (position != 0) {
      throw new DatabaseException("DSE2019", new Object[] {new Integer(position)});
    }
    int rowNumber = 0;
    int columnIndex = -1;
    int[] fieldIndexes = new int[column.length];
    for (int j = 0; j < column.length; j++) {
      try {
        // DSE565 from getColumnIndex makes the column be looked up by name in the owner's record
        // format. The index is stored back on the reference so later calls skip the lookup, and
        // any other error is rethrown.
        columnIndex = column[j].getColumnIndex();
      }
      catch (DatabaseException ex) {
        if(!ex.getErrorCode().equalsIgnoreCase("DSE565"))throw ex;
        String columnName = column[j].getColumnName();
        columnIndex = ownerTable.getRecordFormat().getFieldIndex(columnName);
        column[j].setColumnIndex(columnIndex);
      }
      fieldIndexes[j] = columnIndex;
    }
    // Field order follows the column array: columns resolving to 4 and 2 give projectKey(new int[]
    // {4, 2}).
    return projectKey(fieldIndexes);
  }

  public SerializedRecordFormat getRowSerializer() throws DatabaseException {
    return ownerTable.getRecordFormat();
  }

  public ColumnDef[] getColumnDefinitions() throws DatabaseException {
    return ownerTable.getColumns();
  }

  public Object findRowWhere(ColumnReference column) throws DatabaseException {
    if (position != 0) {
      throw new DatabaseException("DSE2019", new Object[] {new Integer(position)});
    }
    int rowNumber = 0;
    int columnIndex = -1;
    try {
      columnIndex = column.getColumnIndex();
    }
    catch (DatabaseException ex) {
      if(!ex.getErrorCode().equalsIgnoreCase("DSE565"))throw ex;
      String columnName = column.getColumnName();
      columnIndex = ownerTable.getRecordFormat().getFieldIndex(columnName);
      column.setColumnIndex(columnIndex);
    }
    // Same resolution as findRow for a single column, returning that one value.
    return getValueAt(columnIndex);
  }

   public byte[][] findEncodedRowsWhere(ColumnReference[] column) throws DatabaseException{
   if (position != 0) {
    throw new DatabaseException("DSE2019", new Object[] {new Integer(position)});
  }
  int rowNumber = 0;
  int columnIndex = -1;
  int[] fieldIndexes = new int[column.length];
  for (int j = 0; j < column.length; j++) {
    try {
      columnIndex = column[j].getColumnIndex();
    }
    catch (DatabaseException ex) {
      if(!ex.getErrorCode().equalsIgnoreCase("DSE565"))throw ex;
      String columnName = column[j].getColumnName();
      columnIndex = ownerTable.getRecordFormat().getFieldIndex(columnName);
      column[j].setColumnIndex(columnIndex);
    }
    fieldIndexes[j] = columnIndex;
  }
  // Same resolution as findRow, but the fields come back in encoded byte form instead of as
  // objects.
  return getEncodedRows(fieldIndexes);
  }

   public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException{
   if (position != 0) {
      throw new DatabaseException("DSE2019", new Object[] {new Integer(position)});
   }
   int rowNumber = 0;
   int columnIndex = -1;
   try {
     columnIndex = column.getColumnIndex();
   }
   catch (DatabaseException ex) {
     if(!ex.getErrorCode().equalsIgnoreCase("DSE565"))throw ex;
     String columnName = column.getColumnName();
     columnIndex = ownerTable.getRecordFormat().getFieldIndex(columnName);
     column.setColumnIndex(columnIndex);
   }
   // Encoded single-column variant of findRowWhere.
   return getEncodedValueAt(columnIndex);

    }

  /**
   * Balances the constructor's increment when the collector finalizes the cursor.
   */
  public void finalize() {
    synchronized (IndexScanCursor.class) {
      instanceCount--;
    }
  }
}
