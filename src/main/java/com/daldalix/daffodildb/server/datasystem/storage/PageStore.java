/*
 * Lets table code read and write the rows of a stored chain as arrays of encoded column bytes over
 * the store's QueryCursor. The constructor opens a TableIndex on the table named in the
 * CursorState, starting at the cluster the ChunkIterator reports. Reads turn each DataValue of the
 * current record into a byte[], with null standing for a null value. Writes turn byte arrays back
 * into DataValues and go through the inherited insert, updateColumns and delete, with the
 * transaction cast to TransactionContext. The record position works as a bookmark: getKey and
 * getCurrentRow return it, and setCurrentRow hands it to moveTo.
 */
package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * Row cursor over the chain of a stored table: the store's QueryCursor on the chain's first
 * cluster, with a row as the byte[] of each column (null for a null column) and the record
 * position (a Long) as the bookmark getKey gives and moveTo takes. The cursor names of
 * DataRowAccess and ValueWriter are joined to the QueryCursor ones.
 */
public class PageStore extends QueryCursor implements DataRowAccess, ValueWriter {

  public PageStore(CursorState state, ChunkIterator iterator) throws DatabaseException {
    // The last TableIndex argument is passed as null; the cursor reads the chain from the given
    // cluster.
    super(state.store, new TableIndex(state.store, state.key, iterator.firstCluster(), null));
  }

  public boolean seekNext() throws DatabaseException {
    return next();
  }

  public Object getKey() {
    return getPosition();
  }

  /**
   * Builds a new array on every call, so a changed record is seen at once.
   */
  public Object getRow() {
    DataValue[] row = (DataValue[]) getRecord();
    byte[][] bytes = new byte[row.length][];
    for (int i = 0; i < row.length; i++) {
      // A record whose values are a, null, c gives {bytes of a, null, bytes of c}.
      bytes[i] = row[i].isNull() ? null : row[i].getBytes();
    }
    return bytes;
  }

  public byte[] getColumn(int index) {
    // Converts the whole record just to take one column.
    return ( (byte[][]) getRow())[index];
  }

  /**
   * Keeps the order asked for, so {2, 0} gives {row[2], row[0]}; a position past the record's
   * width throws ArrayIndexOutOfBoundsException.
   */
  public byte[][] getColumns(int[] columns) {
    byte[][] row = (byte[][]) getRow();
    byte[][] bytes = new byte[columns.length][];
    for (int i = 0; i < columns.length; i++) {
      bytes[i] = row[columns[i]];
    }
    return bytes;
  }

  public void insert(Transaction tx, byte[][] row) throws DatabaseException {
    DataValue[] values = new DataValue[row.length];
    for (int i = 0; i < row.length; i++) {
      // A null array becomes a null DataValue, which getRow reads back as null through isNull.
      values[i] = row[i] == null ? new DataValue(true) : new DataValue(row[i]);
    }
    // The transaction has to be a TransactionContext, or the cast throws ClassCastException.
    insert( (TransactionContext) tx, values);
  }

  /** Replaces the given columns of the current row with byte[] values. */
  public void update(Transaction tx, int[] columns, Object[] values) throws DatabaseException {
    // Each value must be a byte[]; columns[i] takes values[i].
    byte[][] bytes = new byte[values.length][];
    for (int i = 0; i < values.length; i++) {
      bytes[i] = (byte[]) values[i];
    }
    updateColumns( (TransactionContext) tx, columns, bytes);
  }

  public void updateKey(Transaction tx, int[] columns, byte[][] values) throws DatabaseException {
    updateColumns( (TransactionContext) tx, columns, values);
  }

  public void delete(Transaction tx) throws DatabaseException {
    delete( (TransactionContext) tx);
  }

  /** The store's cursor keeps no page, so there is nothing to give back. */
  public void release(boolean flag) {
  }

  public void invalidate(boolean flag) {
  }

  // DataRowAccess

  public boolean last() throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public boolean previous() throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public Object getCurrentRow() throws DatabaseException {
    // Returns the position, not the values, so setCurrentRow can move back to this row.
    return getKey();
  }

  public void setCurrentRow(Object rowObject) throws DatabaseException {
    moveTo(rowObject);
  }

  public Object fetchValues(int[] positions) throws DatabaseException {
    return getColumns(positions);
  }

  public RowSet getStore() throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public Object findRow(ColumnReference[] columns) throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public Object findRowWhere(ColumnReference column) throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public Object getValueAt(int columnPosition) throws DatabaseException {
    return getColumn(columnPosition);
  }

  public Object getCurrentKey() throws DatabaseException {
    // Returns the column bytes of the current record, the same as getAllEncodedRows.
    return getRow();
  }

  public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  public byte[] getEncodedValueAt(int position) throws DatabaseException {
    return getColumn(position);
  }

  public byte[][] getEncodedRows(int[] columns) throws DatabaseException {
    return getColumns(columns);
  }

  public byte[][] getAllEncodedRows() throws DatabaseException {
    return (byte[][]) getRow();
  }

  public byte[][] findEncodedRowsWhere(ColumnReference[] columns) throws DatabaseException {
    throw new UnsupportedOperationException("method not supported");
  }

  // ValueWriter

  public void insertValue(Transaction tx, Object key) throws DatabaseException {
    insert(tx, (byte[][]) key);
  }

  /** Replaces the current row with the full row. */
  public void deleteValue(Transaction tx, Object key) throws DatabaseException {
    // Writes the given row over every column of the current record; a three-column row updates
    // columns {0, 1, 2}.
    byte[][] row = (byte[][]) key;
    int[] columns = new int[row.length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = i;
    }
    updateColumns( (TransactionContext) tx, columns, row);
  }

  public void updateValues(Transaction tx, int[] positions, Object[] values) throws DatabaseException {
    update(tx, positions, values);
  }

  public void clear(Transaction tx) throws DatabaseException {
    // Removes only the record the cursor is on.
    delete(tx);
  }
}
