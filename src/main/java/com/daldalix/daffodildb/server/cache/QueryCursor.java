package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.common.exception.DatabaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Cursor over the rows of a stored table (TableIndex). A row is a DataValue[] kept as one record
 * of the table's cluster chain (TableCursor): a short column count, then per column an int length
 * (-1 for null) and the bytes. Without an IndexTable the rows come in the order they are stored;
 * with one, in key order: its entries map the key columns (getIndexInfo().getKeyPositions(); a
 * single key column as its DataValue, several as a DataValue[]) to the record position (a Long),
 * and every write keeps it up to date. getPosition gives the record position, which moveTo takes
 * back.
 */
public class QueryCursor {
  private TableStore store;
  private TableIndex table;
  private TableCursor records;
  /** Record position of the current row; 0 before the first row, -1 past the last. */
  private long position;
  private DataValue[] row;
  private Row indexRow;

  public QueryCursor(TableStore store, TableIndex table) throws DatabaseException {
    this.store = store;
    this.table = table;
    records = new TableCursor(null, store.getSettings().createPageAccess(new ResultInfo(0, 0),
        store.getPageLayout()));
  }

  public boolean first() throws DatabaseException {
    IndexTable index = table.getIndexTable();
    if (index != null) {
      indexRow = index.newRow();
      return moveTo(index.moveNext(indexRow));
    }
    position = 0;
    return next();
  }

  public boolean next() throws DatabaseException {
    IndexTable index = table.getIndexTable();
    if (index != null)
      return indexRow == null ? first() : moveTo(index.moveNext(indexRow));
    if (position == -1)
      return false;
    position = records.next(store, table.getFirstCluster(), position);
    return load();
  }

  private boolean moveTo(boolean moved) throws DatabaseException {
    position = moved ? ((Long) indexRow.getValue()).longValue() : -1;
    return load();
  }

  private boolean load() throws DatabaseException {
    row = position == -1 ? null : decode(records.read(store, position));
    return row != null;
  }

  public Object getRecord() {
    return row;
  }

  public Object getRow() {
    return row;
  }

  public Object getKey() {
    return row;
  }

  public Object getColumnValues() {
    return row;
  }

  public Object getColumn(int index) {
    return row[index];
  }

  public Object getColumnValue(int index) {
    return row[index];
  }

  /** Stores the row and stands on it. */
  public void insert(TransactionContext ctx, DataValue[] values) throws DatabaseException {
    position = records.insert(store, ctx, table.getName(), table.getFirstCluster(), encode(values));
    row = values;
    IndexTable index = table.getIndexTable();
    if (index != null)
      index.insert(ctx, key(index, values), new Long(position));
  }

  public void insertRow(TransactionContext ctx, DataValue[] values) throws DatabaseException {
    insert(ctx, values);
  }

  /** Deletes the current row; next goes on to the row after it. */
  public void delete(TransactionContext ctx) throws DatabaseException {
    records.delete(store, ctx, position);
    IndexTable index = table.getIndexTable();
    if (index != null)
      index.delete(ctx, key(index, row), new Long(position));
    row = null;
  }

  public void deleteRow(TransactionContext ctx) throws DatabaseException {
    delete(ctx);
  }

  /** Replaces the current row; a row that no longer fits its page moves to the end of the table. */
  public void update(TransactionContext ctx, DataValue[] values) throws DatabaseException {
    long newPosition = records.update(store, ctx, table.getName(), table.getFirstCluster(), position,
                                      encode(values));
    IndexTable index = table.getIndexTable();
    if (index != null)
      index.update(ctx, key(index, row), key(index, values), new Long(position), new Long(newPosition));
    position = newPosition;
    row = values;
  }

  public void updateColumns(TransactionContext ctx, int[] columns, byte[][] values) throws
      DatabaseException {
    DataValue[] newRow = row.clone();
    for (int i = 0; i < columns.length; i++)
      newRow[columns[i]] = new DataValue(values[i]);
    update(ctx, newRow);
  }

  public Object getPosition() {
    return new Long(position);
  }

  /** Stands on the row at a position that getPosition gave. */
  public void moveTo(Object recordPosition) throws DatabaseException {
    position = ((Long) recordPosition).longValue();
    load();
  }

  /** The key columns of the row: one DataValue, or a DataValue[] for several (as LeafNode keeps them). */
  private static Object key(IndexTable index, DataValue[] values) throws DatabaseException {
    return key(index.getIndexInfo().getKeyPositions(), values);
  }

  public static Object key(int[] positions, DataValue[] values) {
    if (positions.length == 1)
      return values[positions[0]];
    DataValue[] key = new DataValue[positions.length];
    for (int i = 0; i < positions.length; i++)
      key[i] = values[positions[i]];
    return key;
  }

  static byte[] encode(DataValue[] values) throws DatabaseException {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(values.length);
      for (int i = 0; i < values.length; i++) {
        DataValue value = values[i];
        if (value == null || value.isNull())
          out.writeInt(-1);
        else {
          out.writeInt(value.getLength());
          out.write(value.getArray(), value.getOffset(), value.getLength());
        }
      }
      return bytes.toByteArray();
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }

  static DataValue[] decode(byte[] record) throws DatabaseException {
    try {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
      DataValue[] values = new DataValue[in.readShort()];
      for (int i = 0; i < values.length; i++) {
        int length = in.readInt();
        if (length == -1)
          values[i] = new DataValue(true);
        else {
          byte[] value = new byte[length];
          in.readFully(value);
          values[i] = new DataValue(value);
        }
      }
      return values;
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }
}
