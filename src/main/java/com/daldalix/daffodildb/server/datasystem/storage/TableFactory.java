package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.index2.BTree;
import com.daldalix.daffodildb.server.datasystem.index2.Entry;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.infoschema.SystemTableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Builds the key of a stored table, {SerializedRecordFormat, KeyLayout}, that TableDirectory
 * stacks its TableCursor on. A system table takes its columns from SystemTableDefinitions; any
 * other table (a user table, or the "TEMP" companion table of a catalog B-tree) from its rows in
 * COLUMN_INFO, {catalog, schema, table, column name, Long type, Integer size, Long index}, which
 * TableDirectory writes when it creates the table.
 */
public class TableFactory {

  /**
   * Any name starting with this gets the default index layout in getTableRows.
   */
  private static final QualifiedIdentifier DEFAULT_INDEX = new QualifiedIdentifier(null, null,
      "default_index");

  private TableDirectory directory;

  public TableFactory(TableDirectory directory) {
    this.directory = directory;
  }

  /**
   * The key of the named table: its SystemTableDefinitions layout, or else the layout recorded in
   * COLUMN_INFO for it (no columns when it has none there).
   */
  public Object[] getTableKey(QualifiedIdentifier name) throws DatabaseException {
    Object[][] rows = SystemTableDefinitions.getTableRows(name);
    if (rows != null) {
      return getTableKey(rows);
    }
    return getTableKeyFor(new byte[][] {name.catalog.getBytes(), name.schema.getBytes(),
                          name.name.getBytes()});
  }

  /**
   * The key of the table whose three name parts are given as the bytes TableDirectory keys its
   * catalog with, built from the table's COLUMN_INFO rows.
   */
  public Object[] getTableKeyFor(byte[][] id) throws DatabaseException {
    DataRowAccess columns = ( (DataSource) directory.openTable(SystemTableNames.COLUMN_INFO)).
        getCursor();
    BTree columnStore = directory.getColumnStore();
    boolean found = false;
    if (columnStore != null) {
      // the column store points at the first column row of the table
      Entry entry = (Entry) columnStore.find(id);
      if (entry != null) {
        columns.setCurrentRow(entry.getValue());
        found = true;
      }
    }
    else if (columns.first()) {
      // before initStores there is no column store: the rows are searched from the start
      do {
        found = sameTable(id, (byte[][]) columns.fetchValues(new int[] {0, 1, 2}));
      }
      while (!found && columns.next());
    }
    ArrayList rows = new ArrayList();
    // The column rows of a table are contiguous; they end at the first row of another table.
    while (found) {
      byte[][] row = (byte[][]) columns.fetchValues(new int[] {3, 4, 5, 6});
      rows.add(new Object[] {new String(row[0]), new Long(ByteCodec.getLong(row[1], 0)),
               ByteCodec.decodeInteger(row[2]), new Long(ByteCodec.getLong(row[3], 0))});
      found = columns.next() &&
          sameTable(id, (byte[][]) columns.fetchValues(new int[] {0, 1, 2}));
    }
    return getTableKey( (Object[][]) rows.toArray(new Object[rows.size()][]));
  }

  /**
   * The columns of the companion table that keeps a catalog B-tree (NodeFactory): the default
   * index layout, whose RowId column holds the bookmark of the indexed row.
   */
  public Object[][] getColumnDescriptors() throws DatabaseException {
    return SystemTableDefinitions.getTableRows(DEFAULT_INDEX);
  }

  /**
   * The key for column-detail rows {name, type, length, ...}: a RowLayout with one codec per
   * column, and a KeyLayout over all the columns in their order, each placed after the widths of
   * the columns before it.
   */
  public static Object[] getTableKey(Object[][] rows) throws DatabaseException {
    int count = rows.length;
    String[] names = new String[count];
    int[] types = new int[count];
    int[] sizes = new int[count];
    KeyLayout key = new KeyLayout();
    key.keyTypes = types;
    key.keyCount = count;
    key.offsets = new int[count];
    key.columnIndexes = new int[count];
    key.descending = new boolean[count];
    key.nullable = new boolean[count];
    for (int i = 0; i < count; i++) {
      names[i] = (String) rows[i][0];
      // the length is an Integer in most layouts and a Long in DATABASE_INFO
      types[i] = ( (Number) rows[i][1]).intValue();
      sizes[i] = ( (Number) rows[i][2]).intValue();
      key.offsets[i] = key.rowWidth;
      key.rowWidth += sizes[i];
      key.columnIndexes[i] = i;
      key.nullable[i] = true;
    }
    return new Object[] {new RowLayout(names, sizes, types), key};
  }

  private static boolean sameTable(byte[][] id, byte[][] row) {
    for (int i = 0; i < 3; i++) {
      if (!new String(id[i]).equalsIgnoreCase(new String(row[i]))) {
        return false;
      }
    }
    return true;
  }
}
