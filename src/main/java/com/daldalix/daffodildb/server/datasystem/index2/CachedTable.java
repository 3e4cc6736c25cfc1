package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataTypeInfo;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The in-memory tables of one data system, each an index2.Table. A table is created from its
 * store info, an Object[] {SerializedRecordFormat, String[] index names, ColumnDef[] indexes}
 * (getStoreInfo gives it for an existing table), or from a SerializedRecordFormat alone, which
 * gives a table without indexes. Writes take effect at once, so its transactions have nothing to
 * commit. A missing table is DSE959, an existing one DSE1135.
 */
public class CachedTable implements DataSystemSchemaEditor {

  public static boolean debugMode;

  String name;
  HashMap tables = new HashMap();

  static final Transaction TRANSACTION = new Transaction() {
    public void commit() {
    }

    public void end() {
    }
  };

  public CachedTable(String name) {
    this.name = name;
  }

  synchronized Table table(QualifiedIdentifier tableName) throws DatabaseException {
    Table table = (Table) tables.get(tableName);
    if (table == null)
      throw new DatabaseException("DSE959", new Object[] {tableName});
    return table;
  }

  public synchronized void insert(QualifiedIdentifier tableName, Object structure) throws
      DatabaseException {
    if (tables.containsKey(tableName))
      throw new DatabaseException("DSE1135", new Object[] {tableName});
    Table table;
    if (structure instanceof SerializedRecordFormat)
      table = new Table(tableName, (SerializedRecordFormat) structure, new String[0], new ColumnDef[0]);
    else {
      Object[] info = (Object[]) structure;
      table = new Table(tableName, (SerializedRecordFormat) info[0], (String[]) info[1],
                        (ColumnDef[]) info[2]);
    }
    tables.put(tableName, table);
  }

  /**
   * The store info a table of the same layout and indexes is created from.
   */
  public Object getStoreInfo(QualifiedIdentifier tableName) throws DatabaseException {
    Table table = table(tableName);
    return new Object[] {table.getRecordFormat(), table.getIndexNames(), table.getColumns()};
  }

  public synchronized void purge(QualifiedIdentifier tableName) throws DatabaseException {
    table(tableName);
    tables.remove(tableName);
  }

  public DataStoreHandle open(QualifiedIdentifier tableName) throws DatabaseException {
    return table(tableName);
  }

  /**
   * Every table of an in-memory data system is open.
   */
  public synchronized ArrayList getOpenTables() throws DatabaseException {
    ArrayList names = new ArrayList();
    for (Iterator it = tables.keySet().iterator(); it.hasNext(); )
      names.add(((QualifiedIdentifier) it.next()).getIdentifier());
    return names;
  }

  public Transaction getPrimaryStoreInfo() throws DatabaseException {
    return TRANSACTION;
  }

  public DataStoreHandle getSystemTable2(QualifiedIdentifier tableName) throws DatabaseException {
    throw new UnsupportedOperationException("Method getSystemTable() not yet implemented.");
  }

  public synchronized void drop(QualifiedIdentifier tableName) throws DatabaseException {
    purge(tableName);
  }

  public Transaction getSecondaryStoreInfo() throws DatabaseException {
    return TRANSACTION;
  }

  /** Creates an index. */
  public synchronized void addColumn(QualifiedIdentifier tableName, String indexName,
                                     ColumnDef definition) throws DatabaseException {
    table(tableName).addIndex(indexName, definition);
  }

  /** Gives an index a new definition. */
  public synchronized void alterColumn(QualifiedIdentifier tableName, String indexName,
                                       ColumnDef definition) throws DatabaseException {
    table(tableName).alterIndex(indexName, definition);
  }

  /** Drops an index. */
  public synchronized void dropColumn(QualifiedIdentifier tableName, String indexName) throws
      DatabaseException {
    table(tableName).dropIndex(indexName);
  }

  /**
   * Renames an index. The index is named as an object of its table's schema (catalog, schema and
   * the index name), so its table is the one in that schema with an index of that name.
   */
  public synchronized void dropIndex(QualifiedIdentifier indexTable, String newIndexName) throws
      DatabaseException {
    for (Iterator it = tables.values().iterator(); it.hasNext(); ) {
      Table table = (Table) it.next();
      QualifiedIdentifier tableName = table.getName();
      if (sameSchema(tableName, indexTable)) {
        String[] indexNames = table.getIndexNames();
        for (int i = 0; i < indexNames.length; i++)
          if (indexNames[i].equalsIgnoreCase(indexTable.getName())) {
            table.renameIndex(indexNames[i], newIndexName);
            return;
          }
      }
    }
    throw new DatabaseException("DSE959", new Object[] {indexTable});
  }

  private static boolean sameSchema(QualifiedIdentifier a, QualifiedIdentifier b) {
    return new QualifiedIdentifier(a.catalog, a.schema, "").equals(
        new QualifiedIdentifier(b.catalog, b.schema, ""));
  }

  /**
   * Sets one column of the row with the given primary key (its location), found through the
   * primary index.
   */
  public synchronized void updateCell(QualifiedIdentifier tableName, Object rowKey,
                                      DataTypeInfo column, Object value) throws DatabaseException {
    Table table = table(tableName);
    BTree primary = table.getIndexTree(0);
    Entry entry = (Entry) primary.lookup(rowKey);
    if (entry == null)
      throw new DatabaseException("DSE2004", new Object[] {rowKey});
    com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess access = table.getRowAccess();
    access.setCurrentRow(entry.getValue());
    Object[] values = (Object[]) access.fetchValues(null);
    values[column.getColumnIndex()] = value;
    table.updateRow(access, values, 0);
  }
}
