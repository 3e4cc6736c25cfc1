package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

import java.util.Comparator;

/**
 * A BTree over the rows of a stored table, kept in a companion table (TableDirectory's "TEMP"
 * table, in the default index layout of TableFactory.getColumnDescriptors). Each entry is one
 * companion row whose RowId column holds the entry's value, the bookmark (a Long) of the indexed
 * row; the key is the indexed row's key columns (the descriptor's column indexes). Opening the
 * tree reads every companion row and the key of the row it points at, so the tree survives
 * reopening the database; insert and delete write through to the companion table in the caller's
 * transaction.
 */
public class NodeFactory extends BTree {

  /**
   * The column of the companion row that holds the bookmark.
   */
  private static final int ROW_ID = 6;

  private static final int COLUMN_COUNT = 9;

  private DataSource nodes;

  private DataSource table;

  /**
   * The INDEX_INFO table holding the index's description row is not rewritten here: the tree is
   * rebuilt from the companion rows.
   */
  public NodeFactory(int order, Comparator comparator, DataSource nodes, DataSource table,
                     DataSource indexInfo, ColumnDef columnDef) throws DatabaseException {
    super(order, comparator);
    this.nodes = nodes;
    this.table = table;
    setDescriptor(columnDef);
    load();
  }

  private void load() throws DatabaseException {
    DataRowAccess rows = nodes.getCursor();
    if (!rows.first()) {
      return;
    }
    DataRowAccess indexed = table.getCursor();
    int[] keyColumns = getKeyInfo().getColumnIndexes();
    do {
      Long bookmark = new Long(ByteCodec.getLong(rows.getEncodedValueAt(ROW_ID), 0));
      indexed.setCurrentRow(bookmark);
      super.insert(null, indexed.fetchValues(keyColumns), bookmark);
    }
    while (rows.next());
  }

  public Entry insert(Transaction transaction, Object key, Object value) throws
      DatabaseException {
    Entry entry = super.insert(transaction, key, value);
    byte[] zeroLong = ByteCodec.longToBytes(0L);
    byte[] zeroInt = ByteCodec.intToBytes(0);
    byte[][] row = new byte[COLUMN_COUNT][];
    for (int i = 0; i < COLUMN_COUNT; i++) {
      row[i] = i == 1 || i == 2 || i == 4 || i == 5 ? zeroInt : zeroLong;
    }
    row[ROW_ID] = ByteCodec.longToBytes( ( (Long) value).longValue());
    ( (ValueWriter) nodes.getCursor()).insertValue(transaction, row);
    return entry;
  }

  public Entry delete(Transaction transaction, Object key, Object value) throws
      DatabaseException {
    Entry entry = super.delete(transaction, key, value);
    DataRowAccess rows = nodes.getCursor();
    if (rows.first()) {
      long bookmark = ( (Long) value).longValue();
      do {
        if (ByteCodec.getLong(rows.getEncodedValueAt(ROW_ID), 0) == bookmark) {
          ( (ValueWriter) rows).clear(transaction);
          break;
        }
      }
      while (rows.next());
    }
    return entry;
  }
}
