package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.btree.BTreeIndex;
import com.daldalix.daffodildb.server.btree2.ColumnMetadata;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * An index of a stored table on one of its columns: a B-tree in the table's store from each
 * record's value of the column (nulls left out) to the record's position, ordered by the values
 * the bytes encode. Whoever writes the table's records keeps it in step (inserted, moved).
 */
public class ColumnIndex {

  private final BTreeIndex tree;
  private final BaseComparator order;
  private final int column;

  public ColumnIndex(TableStore store, int header, ColumnSet layout, int column) throws
      DatabaseException {
    this.column = column;
    order = new ValueOrder(layout.getColumnType(column));
    tree = new BTreeIndex(store, header, metadata(layout, column), TableIndexInfo.POSITION, order,
                          new int[] {column});
  }

  /**
   * Whether the B-tree, whose keys take the column's size, holds each value of the column whole: a
   * CHAR column (its values padded to its size) or one whose type's values all take that size.
   */
  public static boolean holds(ColumnSet layout, int column) throws DatabaseException {
    int type = layout.getColumnType(column);
    if (type == Datatype.CHAR || type == Datatype.CHARACTER)
      return true;
    try {
      return ByteCodec.lengthOfType(type) == layout.getColumnSize(column);
    }
    catch (DatabaseException ex) {
      return false;
    }
  }

  /** The position of the indexed column in the table's records. */
  public int getColumn() {
    return column;
  }

  private static ColumnMetadata metadata(ColumnSet layout, int column) throws DatabaseException {
    return new ColumnMetadata((TableColumns) layout, new Object[][] {{((TableColumns) layout)
        .getColumnNames()[column], null, new Integer(column)}}, false);
  }

  /**
   * Makes the B-tree of an index on the column of a table, in the transaction, and enters the
   * records the table holds; gives the tree's header cluster.
   */
  public static int create(TransactionContext tx, TableStore store, TableIndex table, int column)
      throws DatabaseException {
    ColumnSet layout = (ColumnSet) table.getMetadata();
    int header = BTreeIndex.create(tx, store, metadata(layout, column), TableIndexInfo.POSITION);
    ColumnIndex index = new ColumnIndex(store, header, layout, column);
    QueryCursor records = (QueryCursor) table.getCursor();
    for (boolean more = records.first(); more; more = records.next())
      index.moved(tx, (DataValue[]) records.getRecord(), null, records.getPosition());
    return header;
  }

  /**
   * A record was written at a position (from null), moved (from one position to another) or
   * deleted (to null).
   */
  public synchronized void moved(TransactionContext tx, DataValue[] record, Object from, Object to)
      throws DatabaseException {
    DataValue key = record[column];
    if (key.isNull() || from != null && from.equals(to))
      return;
    if (from != null)
      tree.delete(tx, key, from);
    if (to != null)
      tree.insert(tx, key, to);
  }

  /**
   * The positions of the records whose value lies between low and high (each included or not; a
   * null bound: no bound), in the order of the values.
   */
  public synchronized ArrayList positions(DataValue low, boolean lowIncluded, DataValue high,
                                          boolean highIncluded) throws DatabaseException {
    ArrayList positions = new ArrayList();
    Row at = low == null ? tree.newRow() : tree.seekRow(low, true);
    boolean on = low == null ? tree.moveNext(at) : at != null;
    for (; on; on = tree.moveNext(at)) {
      Object key = at.getKey();
      if (low != null && !lowIncluded && order.compare(key, low) == 0)
        continue;
      int above = high == null ? -1 : order.compare(key, high);
      if (above > 0 || above == 0 && !highIncluded)
        break;
      positions.add(at.getValue());
    }
    return positions;
  }

  /** Orders the encoded values of a column of the type by the values themselves. */
  private static class ValueOrder extends BaseComparator {
    private final int type;

    ValueOrder(int type) {
      this.type = type;
    }

    public int compare(Object a, Object b) throws DatabaseException {
      return ExpressionEvaluator.compare(ByteCodec.decodeObject(type, ((DataValue) a).getBytes()),
                                         ByteCodec.decodeObject(type, ((DataValue) b).getBytes()));
    }
  }
}
