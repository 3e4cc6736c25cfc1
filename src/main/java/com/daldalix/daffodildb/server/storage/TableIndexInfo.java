package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.btree.BTreeIndex;
import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.btree2.ColumnMetadata;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.types.datatype.DataType;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.cursor.RowCursor;
import com.daldalix.daffodildb.server.storage.keys.CompositeKeyComparator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * A table of a stored data file seen through the B-tree over its key columns (the tree lives in
 * the same file; create makes it and gives its header cluster). Its cursors are RowCursors over
 * TableRecordSets in key order: newCursor compares whole keys, getRange(length) only the first
 * length key columns, so that a key of those columns finds the range of rows that begin with it.
 */
public class TableIndexInfo implements IndexInfo {

  /** The B-tree values: record positions (Long) as 8 bytes. */
  static final ValueSerializer POSITION = new ValueSerializer() {
    public byte[] serialize(Object value) {
      return ByteCodec.encodeLongValue( ( (Long) value).longValue());
    }

    public Object deserialize(byte[] bytes) {
      return ByteCodec.decodeLong(bytes);
    }

    public int getLength() {
      return 8;
    }
  };

  private StoreSession session;
  private TableIndex table;
  private ColumnSet columns;
  private int[] keyColumns;
  private BaseComparator[] comparators;

  /** Opens the table name of the store with the B-tree whose header cluster is indexHeader. */
  public TableIndexInfo(StoreSession session, QualifiedIdentifier name, ColumnSet columns,
                        int[] keyColumns, BaseComparator[] comparators, int indexHeader) throws
      DatabaseException {
    this.session = session;
    this.columns = columns;
    this.keyColumns = keyColumns;
    this.comparators = comparators;
    TableStore store = session.getTableStore();
    table = (TableIndex) store.locate(name);
    table.setIndexTable(new BTreeIndex(store, indexHeader, keyMetadata(columns, keyColumns),
        POSITION, comparator(keyColumns.length), keyColumns));
  }

  /**
   * Makes the B-tree over the key columns (in the store's transaction), then enters the table in
   * the store; returns the tree's header cluster.
   */
  public static int create(StoreSession session, QualifiedIdentifier name, ColumnSet columns,
                           int[] keyColumns) throws DatabaseException {
    int header = BTreeIndex.create(session.getTransaction(), session.getTableStore(),
                                   keyMetadata(columns, keyColumns), POSITION);
    session.getTableStore().register(name, columns);
    return header;
  }

  private static ColumnMetadata keyMetadata(ColumnSet columns, int[] keyColumns) throws
      DatabaseException {
    Object[][] keys = new Object[keyColumns.length][];
    for (int i = 0; i < keyColumns.length; i++)
      keys[i] = new Object[] {columns.getColumnNames()[keyColumns[i]], null, new Integer(keyColumns[i])};
    return new ColumnMetadata(columns, keys, false);
  }

  /** The comparator of the first length key columns. */
  private BaseComparator comparator(int length) {
    if (keyColumns.length == 1)
      return comparators[0];
    BaseComparator[] first = new BaseComparator[length];
    System.arraycopy(comparators, 0, first, 0, length);
    return new CompositeKeyComparator(first);
  }

  public RowIterator newCursor() throws DatabaseException {
    return getRange(keyColumns.length);
  }

  public RowIterator getRange(int length) throws DatabaseException {
    return new RowCursor(new TableRecordSet(session, table, columns, keyColumns, comparator(length)));
  }

  public IndexMetadata getDescriptor() {
    return columns;
  }

  public IndexMetadata getMetadata() {
    return columns;
  }

  /** The store keeps no column descriptors of its own. */
  public ColumnInfo[] getColumns() {
    return null;
  }

  public int count() throws DatabaseException {
    return new TableRecordSet(session, table, columns, keyColumns, comparator(keyColumns.length)).rowCount();
  }

  public DataType[] getTypes() throws DatabaseException {
    final int[] types = columns.getColumnTypes();
    DataType[] dataTypes = new DataType[types.length];
    for (int i = 0; i < types.length; i++) {
      final int type = types[i];
      dataTypes[i] = new DataType() {
        public int getTypeCode() {
          return type;
        }
      };
    }
    return dataTypes;
  }

  /** The store the table is in. */
  public DataStore getStatistics() {
    return session;
  }
}
