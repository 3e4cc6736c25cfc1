package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datasystem.access.CursorWrapper;
import com.daldalix.daffodildb.server.datasystem.cursor.RowCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * In-memory table: its rows and one BTree per index. Index 0 is the primary index; its key is the
 * row's location, by which the rows are kept and which every index entry holds as its value. A
 * key of one column is the bare value, a longer key an Object[] of the column values. Cursors
 * (RowCursor) walk one index and read the rows through a row access (getRowAccess).
 */
public class Table implements TableMetadata {

  static final int ORDER = 16;

  QualifiedIdentifier name;
  SerializedRecordFormat format;
  ArrayList indexNames = new ArrayList();
  ArrayList descriptors = new ArrayList();
  ArrayList trees = new ArrayList();
  /** location (Object[] of the primary key columns) -> Object[] {location, values} */
  TreeMap rows;

  public Table(QualifiedIdentifier name, SerializedRecordFormat format, String[] indexNames,
               ColumnDef[] indexes) throws DatabaseException {
    this.name = name;
    this.format = format;
    rows = new TreeMap(new KeyOrder(null));
    for (int i = 0; i < indexes.length; i++)
      addIndex(indexNames[i], indexes[i]);
  }

  /**
   * Orders Comparable values, nulls first, and Object[] keys column by column, a descending
   * column reversed.
   */
  static class KeyOrder implements Comparator {
    boolean[] ascending;

    KeyOrder(boolean[] ascending) {
      this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
      if (a instanceof Object[] && b instanceof Object[]) {
        Object[] x = (Object[]) a, y = (Object[]) b;
        for (int i = 0; i < x.length && i < y.length; i++) {
          int c = compareValues(x[i], y[i]);
          if (c != 0)
            return ascending == null || ascending[i] ? c : -c;
        }
        return x.length - y.length;
      }
      int c = compareValues(a, b);
      return ascending == null || ascending[0] ? c : -c;
    }

    private static int compareValues(Object a, Object b) {
      if (a == null || b == null)
        return a == null ? (b == null ? 0 : -1) : 1;
      int c = ((Comparable) a).compareTo(b);
      return c < 0 ? -1 : c > 0 ? 1 : 0;
    }
  }

  // ---------------------------------------------------------------- indexes

  int indexOf(String indexName) throws DatabaseException {
    for (int i = 0; i < indexNames.size(); i++)
      if (((String) indexNames.get(i)).equalsIgnoreCase(indexName))
        return i;
    throw new DatabaseException("DSE959", new Object[] {indexName});
  }

  /**
   * Adds an index over the rows already in the table; an index of that name gets the new
   * definition. The primary index (the first) refuses a second row with the same key (DSE2009).
   */
  void addIndex(String indexName, ColumnDef descriptor) throws DatabaseException {
    for (int i = 0; i < indexNames.size(); i++)
      if (((String) indexNames.get(i)).equalsIgnoreCase(indexName)) {
        alterIndex(indexName, descriptor);
        return;
      }
    BTree tree = newTree(descriptor, trees.size() == 0);
    for (java.util.Iterator it = rows.values().iterator(); it.hasNext(); ) {
      Object[] record = (Object[]) it.next();
      tree.insert(null, keyOf(descriptor, (Object[]) record[1]), record[0]);
    }
    indexNames.add(indexName);
    descriptors.add(descriptor);
    trees.add(tree);
  }

  void alterIndex(String indexName, ColumnDef descriptor) throws DatabaseException {
    int i = indexOf(indexName);
    BTree tree = newTree(descriptor, i == 0);
    for (java.util.Iterator it = rows.values().iterator(); it.hasNext(); ) {
      Object[] record = (Object[]) it.next();
      tree.insert(null, keyOf(descriptor, (Object[]) record[1]), record[0]);
    }
    descriptors.set(i, descriptor);
    trees.set(i, tree);
  }

  void dropIndex(String indexName) throws DatabaseException {
    int i = indexOf(indexName);
    indexNames.remove(i);
    descriptors.remove(i);
    trees.remove(i);
  }

  void renameIndex(String indexName, String newName) throws DatabaseException {
    indexNames.set(indexOf(indexName), newName);
  }

  private BTree newTree(ColumnDef descriptor, boolean primary) throws DatabaseException {
    BTree tree = new BTree(ORDER, new KeyOrder(descriptor.getOrder()));
    tree.setDescriptor(descriptor);
    // In BTree, unique false means an equal key is refused.
    tree.unique = !primary;
    return tree;
  }

  static Object keyOf(ColumnDef descriptor, Object[] values) throws DatabaseException {
    int[] columns = descriptor.getKeyInfo();
    if (columns.length == 1)
      return values[columns[0]];
    Object[] key = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      key[i] = values[columns[i]];
    return key;
  }

  private Object[] locationOf(Object[] values) throws DatabaseException {
    int[] columns = ((ColumnDef) descriptors.get(0)).getKeyInfo();
    Object[] location = new Object[columns.length];
    for (int i = 0; i < columns.length; i++)
      location[i] = values[columns[i]];
    return location;
  }

  public String[] getIndexNames() {
    return (String[]) indexNames.toArray(new String[0]);
  }

  // ---------------------------------------------------------------- what RowCursor uses

  /** The index trees; null while the table has no index. */
  public Object getIndexData() {
    return trees.size() == 0 ? null : trees;
  }

  public BTree getIndexTree(int indexId) {
    return (BTree) trees.get(indexId);
  }

  public DataRowAccess getRowAccess() {
    return new RowAccess();
  }

  public Object insertRow(DataRowAccess access, Object[] values, int indexId) throws DatabaseException {
    return insertRow(access, null, values, indexId);
  }

  /**
   * Adds the row to every index and returns its entry in the given index.
   */
  public Object insertRow(DataRowAccess access, Transaction tx, Object[] values, int indexId) throws
      DatabaseException {
    Object[] location = locationOf(values);
    Object[] record = new Object[] {location, values.clone()};
    Object entry = null;
    for (int i = 0; i < trees.size(); i++) {
      Object e = ((BTree) trees.get(i)).insert(tx, keyOf((ColumnDef) descriptors.get(i), values), location);
      if (i == indexId)
        entry = e;
    }
    rows.put(location, record);
    return entry;
  }

  public void updateRow(DataRowAccess access, Object[] values, int indexId) throws DatabaseException {
    updateRow(access, null, values, indexId);
  }

  /**
   * Gives the row the access stands on the new values; its index entries move with its keys.
   */
  public void updateRow(DataRowAccess access, Transaction tx, Object[] values, int indexId) throws
      DatabaseException {
    Object[] record = recordAt(access);
    Object[] old = (Object[]) record[1];
    Object[] location = (Object[]) record[0];
    Object[] newLocation = locationOf(values);
    boolean moved = rows.comparator().compare(location, newLocation) != 0;
    for (int i = 0; i < trees.size(); i++) {
      ColumnDef descriptor = (ColumnDef) descriptors.get(i);
      BTree tree = (BTree) trees.get(i);
      Object oldKey = keyOf(descriptor, old), newKey = keyOf(descriptor, values);
      if (moved || tree.getComparator().compare(oldKey, newKey) != 0) {
        tree.delete(tx, oldKey, location);
        tree.insert(tx, newKey, moved ? newLocation : location);
      }
    }
    if (moved) {
      rows.remove(location);
      record = new Object[] {newLocation, null};
      rows.put(newLocation, record);
      ((RowAccess) access).location = newLocation;
    }
    record[1] = values.clone();
  }

  public Object deleteRow(DataRowAccess access, int indexId) throws DatabaseException {
    return deleteRow(access, null, indexId);
  }

  public Object deleteRow(DataRowAccess access, Transaction tx, int indexId) throws DatabaseException {
    Object[] record = recordAt(access);
    for (int i = 0; i < trees.size(); i++)
      ((BTree) trees.get(i)).delete(tx, keyOf((ColumnDef) descriptors.get(i), (Object[]) record[1]), record[0]);
    rows.remove(record[0]);
    return null;
  }

  private Object[] recordAt(DataRowAccess access) throws DatabaseException {
    Object[] record = (Object[]) rows.get(((RowAccess) access).location);
    if (record == null)
      throw new DatabaseException("DSE2004", null);
    return record;
  }

  /**
   * Reads the row at a location (the value of an index entry).
   */
  class RowAccess implements DataRowAccess {
    Object location;

    public void setCurrentRow(Object location) {
      this.location = location;
    }

    public Object getCurrentRow() {
      return location;
    }

    /** Copies of the values at the given columns; null gives the whole row. */
    public Object fetchValues(int[] columns) throws DatabaseException {
      Object[] values = (Object[]) recordAt(this)[1];
      if (columns == null)
        return values.clone();
      Object[] result = new Object[columns.length];
      for (int i = 0; i < columns.length; i++)
        result[i] = values[columns[i]];
      return result;
    }

    public Object getCurrentKey() throws DatabaseException {
      return fetchValues(null);
    }

    public Object getValueAt(int column) throws DatabaseException {
      return ((Object[]) recordAt(this)[1])[column];
    }

    public RowSet getStore() throws DatabaseException {
      return new RowBuffer(format, (Object[]) fetchValues(null));
    }

    public boolean first() {
      throw new UnsupportedOperationException("A row access does not move.");
    }

    public boolean last() {
      throw new UnsupportedOperationException("A row access does not move.");
    }

    public boolean next() {
      throw new UnsupportedOperationException("A row access does not move.");
    }

    public boolean previous() {
      throw new UnsupportedOperationException("A row access does not move.");
    }

    public Object findRow(ColumnReference[] columns) {
      throw new UnsupportedOperationException("Method findRow() not yet implemented.");
    }

    public Object findRowWhere(ColumnReference column) {
      throw new UnsupportedOperationException("Method findRowWhere() not yet implemented.");
    }

    public byte[] findEncodedRowWhere(ColumnReference column) {
      throw new UnsupportedOperationException("Method findEncodedRowWhere() not yet implemented.");
    }

    public byte[] getEncodedValueAt(int position) throws DatabaseException {
      return format.encodeField(position, getValueAt(position));
    }

    public byte[][] getEncodedRows(int[] columns) throws DatabaseException {
      return format.encodeRow(columns, (Object[]) fetchValues(columns));
    }

    public byte[][] getAllEncodedRows() throws DatabaseException {
      return format.encodeValues((Object[]) fetchValues(null));
    }

    public byte[][] findEncodedRowsWhere(ColumnReference[] columns) {
      throw new UnsupportedOperationException("Method findEncodedRowsWhere() not yet implemented.");
    }
  }

  // ---------------------------------------------------------------- TableMetadata

  public ColumnDef[] getColumns() {
    return (ColumnDef[]) descriptors.toArray(new ColumnDef[0]);
  }

  /** A cursor over the given index, as a Row. */
  public Row getIndex(int i) throws DatabaseException {
    if (i < 0 || i >= trees.size())
      throw new DatabaseException("DSE959", new Object[] {new Integer(i)});
    RowCursor rowCursor = new RowCursor(this, i, null);
    // Its index is known at once, so its key columns and comparator can be read before it moves;
    // the row access is still resolved on first use.
    rowCursor.indexAccess = getIndexTree(i);
    CursorWrapper cursor = new CursorWrapper(rowCursor);
    cursor.setTableName(name);
    return cursor;
  }

  public Row getPrimaryIndex() throws DatabaseException {
    return getIndex(0);
  }

  public int getIndexCount() {
    return trees.size();
  }

  public RowSet getDataStore() throws DatabaseException {
    return new RowBuffer(format, new Object[format.getFieldCount()]);
  }

  public SerializedRecordFormat getRecordFormat() {
    return format;
  }

  public QualifiedIdentifier getName() {
    return name;
  }
}
