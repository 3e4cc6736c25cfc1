/*
 * Wraps a row cursor and adds self-committing writes to it. Navigation, condition checks and value
 * reads go straight to the wrapped RowFilterAccess. addRow, removeRow, updateRow and flush each
 * take a Transaction from cursorSource.getPrimaryStoreInfo, apply the change through the wrapped
 * cursor as a ValueWriter and then commit. The insertValue, deleteValue, updateValues and clear
 * variants use the caller's transaction and do not commit. The wrapped cursor must also implement
 * ValueWriter, PositionalCursor and RecordFormatProvider for the casts in those methods to
 * succeed.
 */
package com.daldalix.daffodildb.server.datasystem.cache;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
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

public class LockedRecordCursor implements
    RowFilterAccess, PositionalCursor, RowModifier, ValueWriter, RecordFormatProvider
{
  private Object monitor;
  TableMetadata tableHandle;
  RowFilterAccess cursor;
  Catalog cursorSource;

  /**
   * tableHandle supplies the record format for getStore and findRow, and cursorSource supplies the
   * transaction for each self-committing write.
   */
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

  /**
   * addRow and updateRow are synchronized on this instance, so two of them never run at once on
   * one cursor; removeRow and flush are not.
   */
  public synchronized void addRow(Object row) throws DatabaseException
  {
    Transaction transaction = cursorSource.getPrimaryStoreInfo();
    ((ValueWriter)cursor).insertValue(transaction, row);

    // commit is reached only when insertValue returns normally, so an exception leaves the
    // transaction uncommitted.
    transaction.commit();
  }

  public void removeRow(Object row) throws DatabaseException
  {
    Transaction transaction = cursorSource.getPrimaryStoreInfo();
    ((ValueWriter)cursor).deleteValue(transaction, row);

    // removeRow is not synchronized, unlike addRow; the delete and commit run without holding this
    // object's lock.
    transaction.commit();
  }

  /**
   * Updates the given columns of the current record in a user transaction
   * and commits it.
   * @param ordinalPosition int[]
   * @param columnValues Object[]
   * @throws DatabaseException
   */
  public synchronized void updateRow(int[] ordinalPosition, Object[] columnValues) throws DatabaseException
  {
    Transaction transaction = cursorSource.getPrimaryStoreInfo();
    ((ValueWriter)cursor).updateValues(transaction, ordinalPosition, columnValues);
    transaction.commit();
  }

  public int getRowCount() throws DatabaseException
  {
    return ((PositionalCursor)cursor).getRowCount();
  }

  public void flush() throws DatabaseException
  {
    Transaction transaction = cursorSource.getPrimaryStoreInfo();
    ((ValueWriter)cursor).clear(transaction);
    // flush clears through the wrapped cursor's clear method inside a fresh primary transaction,
    // and commits it only if clear succeeds.
    transaction.commit();
  }

  public RowSet getStore() throws DatabaseException
  {
    // The buffer starts with no values and takes the table's record format, not the cursor's own.
    RowBuffer result = new RowBuffer(
        tableHandle.getRecordFormat(),
        null);
    // fetchValues is called with null positions, and its result must be an Object[] for the cast
    // to succeed.
    result.setValues((Object[])cursor.fetchValues(null));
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
  public Object findRow(ColumnReference[] columns) throws DatabaseException
  {
    // A reference whose getColumnIndex throws DatabaseException counts as unresolved. Its
    // position is looked up by column name in the table's record format and stored back on the
    // reference, so later calls skip the lookup. Results follow the order of columns.
    int[] oridnalPositions = new int[columns.length];
    // As an example, with column a already indexed at 2 and column b unresolved, where the format
    // puts "b" at 0, the positions become [2, 0], and b keeps 0 for later calls.
    for (int count = 0; count < columns.length; count++)
    {
      int ordinalPos = -1;
      try{
        ordinalPos = columns[count].getColumnIndex();
      }catch(DatabaseException e){
        // The table's record format is used here, not the cursor's own format from
        // getRowSerializer.
        ordinalPos = tableHandle.getRecordFormat().getFieldIndex(columns[count].getColumnName());
        columns[count].setColumnIndex(ordinalPos);
      }
      oridnalPositions[count] = ordinalPos;
    }

    // The resolved positions are passed unchanged, so the returned values follow the order of the
    // columns array.
    return cursor.fetchValues(oridnalPositions);
  }

  /**
   * The transaction-taking methods below only forward, and committing or rolling back tc is left
   * to the caller.
   */
  public void insertValue(Transaction tc, Object row) throws DatabaseException
  {
    ((ValueWriter)cursor).insertValue(tc, row);
  }

  public void deleteValue(Transaction tc, Object row) throws DatabaseException
  {
    ((ValueWriter)cursor).deleteValue(tc, row);
  }

  public void updateValues(Transaction tc, int[] ordinalPositions, Object[] columnValues) throws DatabaseException
  {
    ((ValueWriter)cursor).updateValues(tc, ordinalPositions, columnValues);
  }

  public void clear(Transaction tc) throws DatabaseException
  {
    ((ValueWriter)cursor).clear(tc);
  }

  public boolean checkAnyCondition(Condition[] condition) throws DatabaseException
  {
    return cursor.checkAnyCondition(condition);
  }

  public boolean isRowMatch(Object key) throws DatabaseException
  {
    return cursor.isRowMatch(key);
  }

  public boolean checkAllConditions(Condition[] conditions) throws DatabaseException
  {
    return cursor.checkAllConditions(conditions);
  }

  public boolean isKeyMatch(Object key) throws DatabaseException
  {
    return cursor.isKeyMatch(key);
  }

  public Column[] getColumnDescriptors() throws DatabaseException
  {
    return cursor.getColumnDescriptors();
  }

  public Object[] getRowValues() throws DatabaseException
  {
    return cursor.getRowValues();
  }

  public boolean isValueMatch(Object key) throws DatabaseException
  {
    return cursor.isValueMatch(key);
  }

  public Object getCurrentRow() throws DatabaseException
  {
    return cursor.getCurrentRow();
  }

  public void setCurrentRow(Object adress) throws DatabaseException
  {
    cursor.setCurrentRow(adress);
  }

  public Object fetchValues(int[] ordinalPosition) throws DatabaseException
  {
    return cursor.fetchValues(ordinalPosition);
  }

  public SerializedRecordFormat getRowSerializer() throws DatabaseException
  {
    // The wrapped cursor must be a RecordFormatProvider, otherwise this cast throws
    // ClassCastException.
    return ((RecordFormatProvider)this.cursor).getRowSerializer();
  }

  public ColumnDef[] getColumnDefinitions() throws DatabaseException
  {
    return ((RecordFormatProvider)this.cursor).getColumnDefinitions();
  }

  public boolean seekRow(Object keyValue, boolean isGreaterThan) throws DatabaseException
  {
    // seekRow needs the wrapped cursor to be a PositionalCursor, the same as getRowCount.
    return ((PositionalCursor)cursor).seekRow(keyValue,isGreaterThan);
  }

///////////////////////////////////////////// not supported functions ////////////////////////////////////

  public void reset2() throws DatabaseException
  {
    // These methods throw UnsupportedOperationException, which is unchecked, so callers get it
    // even though they only declare DatabaseException.
    throw new UnsupportedOperationException(
        "Method ensureRecordInMemory() not yet implemented.");
  }

  public void setCurrent(Object adress) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method moveOnActualKey() not yet implemented.");
  }

  public Object getCurrent() throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getActualKey() not yet implemented.");
  }

  public Object findRowWhere(ColumnReference col) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public byte[][] findEncodedRowsWhere(ColumnReference[] refs) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[] findEncodedRowWhere(ColumnReference col) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public Object getValueAt(int columnPosition) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public Object getCurrentKey() throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getColumnValues() not yet implemented.");
  }

  public byte[] getEncodedValueAt(int columnPosition) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getEncodedRows(int[] positions) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public byte[][] getAllEncodedRows() throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
  }

  public boolean advanceTo(Object key) throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method seekKeyAddress() not yet implemented.");
  }

  public Object getCursorKey() throws DatabaseException
  {
    throw new UnsupportedOperationException(
        "Method getPhysicalAddress() not yet implemented.");
  }
}
