package com.daldalix.daffodildb.server.datasystem.cache;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.access.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.access.RowSet;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.Catalog;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.RecordFormatProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

/**
 * Cursor handed out by ObservedTable. Navigation, seeks and reads go straight to the wrapped
 * cursor. insert, append, update and delete each take a new user transaction from the catalog and
 * commit it at once. The *InTransaction variants join a transaction the caller owns. Calls in the
 * not-supported block throw UnsupportedOperationException.
 */
public class LockedRecordCursor implements
    RowFilterAccess, PositionalCursor, RowModifier, ValueWriter, RecordFormatProvider
{
  private Object monitor;
  TableMetadata tableHandle;
  /**
   * Besides RowFilterAccess, the wrapped cursor must implement ValueWriter, PositionalCursor and
   * RecordFormatProvider; the casts below throw ClassCastException otherwise.
   */
  RowFilterAccess cursor;
  Catalog cursorSource;

  public LockedRecordCursor(RowFilterAccess cursor, TableMetadata tableHandle,
                            Catalog cursorSource)
  {
    this.tableHandle = tableHandle;
    this.cursor = cursor;
    this.cursorSource = cursorSource;
  }

  public boolean first() throws DatabaseException
  {
    return cursor.first();
  }

  public boolean last() throws DatabaseException
  {
    return cursor.last();
  }

  public boolean next() throws DatabaseException
  {
    return cursor.next();
  }

  public boolean previous() throws DatabaseException
  {
    return cursor.previous();
  }

  public synchronized void insert(Object row) throws DatabaseException
  {
    // If the write throws, commit is not reached and the exception propagates to the caller.
    Transaction transaction = cursorSource.getUserTransaction();
    ((ValueWriter)cursor).insertInTransaction(transaction, row);

    transaction.commit();
  }

  public void append(Object row) throws DatabaseException
  {
    Transaction transaction = cursorSource.getUserTransaction();
    ((ValueWriter)cursor).appendInTransaction(transaction, row);

    transaction.commit();
  }

  /**
   * Updates the given columns of the current record in a user transaction
   * and commits it.
   * @param ordinalPosition int[]
   * @param columnValues Object[]
   * @throws DatabaseException
   */
  public synchronized void update(int[] ordinalPosition, Object[] columnValues) throws DatabaseException
  {
    // Positions and values are paired by index, so both arrays must have the same length.
    Transaction transaction = cursorSource.getUserTransaction();
    ((ValueWriter)cursor).updateInTransaction(transaction, ordinalPosition, columnValues);
    transaction.commit();
  }

  public int getPosition() throws DatabaseException
  {
    return ((PositionalCursor)cursor).getPosition();
  }

  public void delete() throws DatabaseException
  {
    // Deletes the record the wrapped cursor is on, then commits.
    Transaction transaction = cursorSource.getUserTransaction();
    ((ValueWriter)cursor).deleteInTransaction(transaction);
    transaction.commit();
  }

  public RowSet getRowSet() throws DatabaseException
  {
    RowBuffer result = new RowBuffer(
        tableHandle.getRecordFormat(),
        null);
    result.setValues((Object[])getColumnValues());
    return result;
  }

  /**
   * Resolves the ordinal position of each column, caching it in the
   * reference when it was not yet known, and reads the values.
   *
   * @param columns ColumnReference[]
   * @return Object
   * @throws DatabaseException
   */
  public Object getColumnValuesFor(ColumnReference[] columns) throws DatabaseException
  {
    // A reference whose getOrdinalPosition throws DatabaseException counts as unresolved. Its
    // position is looked up by column name in the table's record format and stored back on the
    // reference, so later calls skip the lookup. Results follow the order of columns.
    int[] oridnalPositions = new int[columns.length];
    for (int count = 0; count < columns.length; count++)
    {
      int ordinalPos = -1;
      try{
        ordinalPos = columns[count].getOrdinalPosition();
      }catch(DatabaseException e){
        // The table's record format is used here, not the cursor's own format from
        // getCursorRecordFormat.
        ordinalPos = tableHandle.getRecordFormat().getColumnIndex(columns[count].getColumnName());
        columns[count].setOrdinalPosition(ordinalPos);
      }
      oridnalPositions[count] = ordinalPos;
    }

    return (Object) cursor.getColumnValuesAt(oridnalPositions);
  }

  /**
   * Joins the caller's transaction and leaves committing to the caller.
   */
  public void insertInTransaction(Transaction tc, Object row) throws DatabaseException
  {
    ((ValueWriter)cursor).insertInTransaction(tc, row);
  }

  public void appendInTransaction(Transaction tc, Object row) throws DatabaseException
  {
    ((ValueWriter)cursor).appendInTransaction(tc, row);
  }

  /**
   * Same as update, but nothing is committed here.
   */
  public void updateInTransaction(Transaction tc, int[] ordinalPositions, Object[] columnValues) throws DatabaseException
  {
    ((ValueWriter)cursor).updateInTransaction(tc, ordinalPositions, columnValues);
  }

  public void deleteInTransaction(Transaction tc) throws DatabaseException
  {
    ((ValueWriter)cursor).deleteInTransaction(tc);
  }

  public boolean seekBackward(Condition[] condition) throws DatabaseException
  {
    return cursor.seekBackward(condition);
  }

  public boolean seekFromBottom(Object key) throws DatabaseException
  {
    return cursor.seekFromBottom(key);
  }

  public boolean seekForward(Condition[] conditions) throws DatabaseException
  {
    return cursor.seekForward(conditions);
  }

  public boolean seekFromTop(Object key) throws DatabaseException
  {
    return cursor.seekFromTop(key);
  }

  public Column[] getColumns() throws DatabaseException
  {
    return cursor.getColumns();
  }

  public Object[] getKeyColumnValues() throws DatabaseException
  {
    return cursor.getKeyColumnValues();
  }

  public boolean seek(Object key) throws DatabaseException
  {
    return cursor.seek(key);
  }

  public Object getKey() throws DatabaseException
  {
    return cursor.getKey();
  }

  public void move(Object adress) throws DatabaseException
  {
    cursor.move(adress);
  }

  public Object getColumnValuesAt(int[] ordinalPosition) throws DatabaseException
  {
    return (Object) (cursor.getColumnValuesAt(ordinalPosition));
  }

  public SerializedRecordFormat getCursorRecordFormat() throws DatabaseException
  {
    return ((RecordFormatProvider)this.cursor).getCursorRecordFormat();
  }

  public ColumnDef[] getCursorColumnDefs() throws DatabaseException
  {
    return ((RecordFormatProvider)this.cursor).getCursorColumnDefs();
  }

  public boolean seekNearest(Object keyValue, boolean isGreaterThan) throws DatabaseException
  {
    return ((PositionalCursor)cursor).seekNearest(keyValue,isGreaterThan);
  }

///////////////////////////////////////////// not supported functions ////////////////////////////////////

  public void ensureRecordInMemory() throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method ensureRecordInMemory() not yet implemented.");
  }

  public void moveOnActualKey(Object adress) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method moveOnActualKey() not yet implemented.");
  }

  public Object getActualKey() throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getActualKey() not yet implemented.");
  }

  public Object getColumnValue(ColumnReference col) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public byte[][] getColumnBytesFor(ColumnReference[] refs) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[] getColumnBytesOf(ColumnReference col) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public Object getColumnValueAt(int columnPosition) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public Object getColumnValues() throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public byte[] getColumnBytesAt(int columnPosition) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getColumnBytesAtPositions(int[] positions) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getColumnBytes() throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public boolean seekKeyAddress(Object key) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method seekKeyAddress() not yet implemented.");
  }

  public Object getPhysicalAddress() throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getPhysicalAddress() not yet implemented.");
  }
}
