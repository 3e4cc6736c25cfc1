/*
 * Keeps a name-keyed cache of open table handles and manages the system catalog. Each table-info
 * row holds catalog, schema and name in columns 0–2 and head and tail page addresses in columns 3
 * and 4. Column-info rows are keyed by the same three name parts. bootstrapSystemTables must run
 * first to hook the system tables from header slots, then initStores builds the B-tree stores that
 * the open, drop, rename and update methods search. A store hit is signalled by a DSE2037
 * exception carrying the entry, which callers catch to position the catalog cursor; opening builds
 * a cursor stack over a block chain and caches it.
 */
package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.utils.comparators.ComparatorFactory;
import com.daldalix.daffodildb.utils.comparators.CaseInsensitiveComparator;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.index2.BTree;
import com.daldalix.daffodildb.server.datasystem.index2.Entry;
import com.daldalix.daffodildb.server.datasystem.btree.CompositeComparator;
import com.daldalix.daffodildb.server.datasystem.btree.SingleComparator;
import com.daldalix.daffodildb.server.datasystem.index2.NodeFactory;
import com.daldalix.daffodildb.server.datasystem.index2.IndexInformation;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class TableDirectory implements Datatype, BlockReader {
  /**
   * Handles of the opened tables, keyed by their name.
   */
  private HashMap tables;
  /**
   * Session through which nodes, clusters and transactions are obtained; every catalog change here
   * begins and ends its transaction on it.
   */
  private DatabaseSession storage;
  /**
   * Built from the cached COUNTER_INFO handle at the end of bootstrapSystemTables and null before
   * that, so getRowCount, setRowCount and releaseChain depend on bootstrap having run.
   */
  private RowCounter rowCounts;
  /**
   * B-tree stores over the table-info and column-info rows, keyed by the three name parts; set
   * only by initStores, so every lookup through them needs initStores to have run.
   */
  private NodeFactory catalogStore, columnStore;
  /**
   * Compares catalog, schema and name parts with one case-insensitive comparator each; used to
   * find where one table's run of column rows ends.
   */
  private CompositeComparator keyComparator;
  /**
   * Supplies the record format (element 0) and key layout (element 1) for a table, as the Object
   * pairs cast throughout.
   */
  private TableFactory tableFactory;

  public TableDirectory(DatabaseSession newStorage) {
    storage = newStorage;
    tables = new HashMap();
    tableFactory = new TableFactory(this);
    CaseInsensitiveComparator ci = new CaseInsensitiveComparator();
    keyComparator = new CompositeComparator(new boolean[] {
                                            true, true, true},
                                            new Comparator[] {
                                            ci, ci, ci});
  }

  /**
   * Must run before any other lookup, since openTable of a system table is served only from the
   * cache filled here. Each table gets the odd slot index passed to hooktable, so its head and
   * tail longs sit in two adjacent 8-byte slots; e.g. index 5 reads bytes 40–47 and 48–55.
   */
  void bootstrapSystemTables(IndexNode header, Transaction tx) throws
      DatabaseException {

    // now read the system tables in the database
    byte[] slots = header.getBytes();
    String dbName = storage.getDatabaseName();
    hooktable(SystemTableNames.TABLE_INFO, tx, 1, slots);
    hooktable(SystemTableNames.COLUMN_INFO, tx, 3, slots);

    // register the system tables
    hooktable(SystemTableNames.COUNTER_INFO, tx, 5, slots);
    hooktable(SystemTableNames.INDEX_INFO, tx, 7, slots);
    hooktable(SystemTableNames.OBJECT_INFO, tx, 9, slots);
    hooktable(SystemTableNames.CLUSTER_INFO, tx, 11, slots);

    // Only a database named systemdatabase, matched ignoring case, also has the database and user
    // tables, in slots 13 and 15.
    if (dbName.equalsIgnoreCase("systemdatabase")) {
      hooktable(SystemTableNames.DATABASE_INFO, tx, 13, slots);
      hooktable(SystemTableNames.USER_INFO, tx, 15, slots);
    }

    // System tables are now accessible

    rowCounts = new RowCounter(openTable(SystemTableNames.COUNTER_INFO));
  }

  // Called during bootstrap to hook a system table
  private void hooktable(QualifiedIdentifier name,
                         Transaction tx, int metaIndex, byte[] slots) throws
      DatabaseException {
    // Head is the long at byte metaIndex*8 and tail is the long at the next 8 bytes; for metaIndex
    // 1 that is bytes 8–15 and 16–23.
    long head = ByteCodec.getLong(slots, metaIndex * 8);
    long tail = ByteCodec.getLong(slots, (metaIndex + 1) * 8);
    PageAddress ha = new PageAddress(head, 16000);
    PageAddress ta = new PageAddress(tail, 16000);
    // With a transaction, the head and tail nodes are loaded and registered under the table's
    // name; a null tx skips this and only builds the handle.
    if (tx != null) {
      IndexNode headerNode = storage.getNode(tx, ha);
      storage.registerNode(name, tx, headerNode);
      IndexNode tailNode = storage.getNode(tx, ta);
      storage.registerNode(name, tx, tailNode);
    }

    // Gets the format/layout pair by name with no catalog read; the cached handle means later
    // openTable calls for this name never reach the catalog.
    Object[] key = tableFactory.getTableKey(name);
    BlockChain chain = new BlockChain(name, storage, ha, ta);
    TableCursor tc = new TableCursor(name, 4, (KeyLayout) key[1], (
        SerializedRecordFormat) key[0]);
    tc.link(chain);
    TableHandle dh = new TableHandle(name, storage, tc);
    tables.put(name, dh);
  }

  /**
   * Returns the cached handle when present; otherwise looks the name up in catalogStore and builds
   * a TableCursor over a BlockChain from the row's head (column 3) and tail (column 4), then
   * caches it. The TABLE_INFO handle it opens first comes from the bootstrap cache, so this
   * recursion ends at once.
   */
  public DataStoreHandle openTable(QualifiedIdentifier name) throws DatabaseException {
    DataStoreHandle dh = (DataStoreHandle) tables.get(name);
    if (dh != null) {
      return dh;
    }

    byte[][] idvalue = toKeyBytes(name);
    DataSource SystemTable = (DataSource) openTable(SystemTableNames.TABLE_INFO);
    PageStore SystemTableclone = (PageStore) SystemTable.getCursor();
    if (SystemTableclone.first()) {
      try {
        // Check for the key in the B-Tree in storage
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        // Found ... get current entry
        SystemTableclone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        // Reaching the catch is the found case: moveTo has placed the cursor on the catalog row
        // named by the Entry carried in the exception.
        byte[][] sysRow = (byte[][]) SystemTableclone.getRow();
        PageAddress addr = new PageAddress(ByteCodec.getLong(sysRow[3], 0));
        PageAddress tail = new PageAddress(ByteCodec.getLong(sysRow[4], 0));
        // Get table key
        Object[] key = tableFactory.getTableKeyFor(idvalue);
        // Open chain
        BlockChain ch = new BlockChain(name, storage, addr, tail);
        // Open cursor
        BlockNode tc = new TableCursor(name, 4, (KeyLayout) key[1],
                                       (SerializedRecordFormat) key[0]);
        // Link together
        tc.link(ch);
        // Add to known set
        dh = new TableHandle(name, storage, tc);
        tables.put(name, dh);
        return dh;
      }
    }
    // Reached when the catalog table is empty or the store has no entry for the name.
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  /**
   * Like openTable, but it refreshes the catalog table first and stacks a SortedCursor on the
   * TableCursor. It shares the tables cache with openTable, so whichever opener runs first for a
   * name decides which cursor stack later calls of either method return.
   */
  public DataStoreHandle openTableForWrite(QualifiedIdentifier name) throws
      DatabaseException {
    DataStoreHandle dh = (DataStoreHandle) tables.get(name);
    if (dh != null) {
      return dh;
    }

    byte[][] idvalue = toKeyBytes(name);
    DataSource SystemTable = (DataSource) openTable(SystemTableNames.TABLE_INFO);
    SystemTable.refresh();
    PageStore SysFileClone = (PageStore) SystemTable.getCursor();
    if (SysFileClone.first()) {
      try {
        // Check for the key in the B-Tree in storage
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        SysFileClone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        byte[][] Tablename = (byte[][]) SysFileClone.getRow();
        PageAddress addr = new PageAddress(ByteCodec.getLong(Tablename[3], 0));
        PageAddress tail = new PageAddress(ByteCodec.getLong(Tablename[4], 0));
        Object[] key = tableFactory.getTableKeyFor(idvalue);
        BlockChain ch = new BlockChain(name, storage, addr, tail);
        BlockNode tc = new TableCursor(name, 4, (KeyLayout) key[1],
                                       (SerializedRecordFormat) key[0]);
        BlockNode st = new SortedCursor(name,
                                        (SerializedRecordFormat) key[0],
                                        1, new ColumnType(storage));
        // Linked top-down: SortedCursor over TableCursor over the chain; the handle keeps only the
        // top cursor.
        st.link(tc);
        tc.link(ch);
        dh = new TableHandle(name, storage, st);
        tables.put(name, dh);
        return dh;
      }
    }
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  /**
   * Package-level alias with the same cache and DSE959 behavior as openTable.
   */
  DataStoreHandle lookupTable(QualifiedIdentifier name) throws DatabaseException {
    return openTable(name);
  }

  public ArrayList getAllTables2() throws DatabaseException {
    throw new UnsupportedOperationException("Method getAllTables() not yet implemented.");
  }

  // *********************************************************************
  // Check the layout of the metadata cursors, i.e. does the table exist?
  // *********************************************************************

  public void createTable(QualifiedIdentifier name, Object ColumnTypeList)
      throws DatabaseException {
    PageStore SystableClone = (PageStore) ( (DataSource) openTable(
        SystemTableNames.TABLE_INFO)).getCursor();
    byte[][] idvalue = toKeyBytes(name);
    // Only a catalog with at least one row is checked for a duplicate; a store hit (DSE2037)
    // becomes DSE1135 and any other lookup error is rethrown unchanged.
    if (SystableClone.first()) {
      try {
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException ex) {
        if (ex.getErrorCode().equalsIgnoreCase("DSE2037")) {
          throw new DatabaseException("DSE1135",
                                      new Object[] {name});
        }
        else {
          throw ex;
        }
      }
    }
    DataRowAccess SysColumn = ( (DataSource) openTable(
        SystemTableNames.COLUMN_INFO)).getCursor();

    Transaction tx = storage.beginTransaction();
    try {
      // The new cluster's address is stored as both the head and the tail column, so a fresh
      // table's chain starts and ends at that one address.
      long table_id = storage.newCluster(tx, name).getAddress();
      byte[] objectId = ByteCodec.toBytes(new Long(table_id));
      byte[][] testValue = {
          idvalue[0],
          idvalue[1],
          idvalue[2],
          objectId,
          objectId
      };
      SystableClone.insert(tx, testValue);
      // The store entry maps the three name parts to the key of the row just inserted, which is
      // what later ensureAbsentIn hits carry back.
      catalogStore.insert(tx, idvalue, SystableClone.getKey());

      // Each row of ColumnTypeList must hold String, Long, Integer and Long in positions 0–3 or
      // the casts throw ClassCastException; an empty list adds only the catalog row.
      ArrayRowSet result = (ArrayRowSet) ColumnTypeList;
      Object[][] obj = result.getRows();
      byte[][] key;
      for (int i = 0; i < obj.length; i++) {
        key = new byte[][]{
            idvalue[0],
            idvalue[1],
            idvalue[2],
            ( (String) obj[i][0]).getBytes(),
            ByteCodec.toBytes( (Long)obj[i][1] ),
            ByteCodec.toBytes( (Integer)obj[i][2] ),
            ByteCodec.toBytes( (Long)obj[i][3] )
        };
        ( (ValueWriter) SysColumn).insertValue(tx, key);
        // Every column row is stored under the table's name parts, so columnStore gets one entry
        // per column for the same key.
        columnStore.insert(tx, idvalue, SysColumn.getCurrentRow());
      }

      tx.commit();
    }
    finally {
      // end() runs even when commit() was not reached because an insert threw.
      tx.end();
    }

  }

  /**
   * Maps a type code to a fixed byte width; the codes that return size take the caller's size
   * instead, and unknown codes give -1. E.g. code 13 gives 28, and code 16 with size 50 gives 50.
   */
  private int getTypeSize(int type, int size) throws DatabaseException {
    switch (type) {
      case 0:
      case 1:
        return 1;
      case 2:
      case 3:
        return 2;
      case 4:
      case 5:
        return 4;
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
        return 8;
      case 8:
        return 4;
      case 13:
      case 14:
      case 15:
        return 28;
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 39:
      case 40:
      case 43:
      case 44:
        return size; // variable Columns so it will find size of it.
      case 21:
        return 1;
      case 22:
        return 4;
      case 28:
        return 3;
      case 29:
        return 11;
      case 32:
      case 33:
      case 36:
      case 37:
      case 38:
      case 41:
      case 42:
        return 8;
      default:
        return -1;
    }
  }

  /*
   * Updates column 4 of the table's catalog row.
   */
  void updateCounter(QualifiedIdentifier name, long size, Transaction tx) throws
      DatabaseException {
    // Writes size as encoded bytes into the column that openTable and getTableOffset read back as
    // the tail address. It needs a non-empty catalog and a store hit, or it gives DSE959.
    byte[][] idvalue = toKeyBytes(name);
    PageStore SystableClone = (PageStore) ( (DataSource) openTable(
        SystemTableNames.TABLE_INFO)).getCursor();
    if (SystableClone.first()) {
      try {
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        SystableClone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        SystableClone.update(tx, new int[]{4}, new Object[]{
                            ByteCodec.longToBytes(size)});
        return;
      }
    }
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  /**
   * Removes an existing table. It frees its chain, deletes its catalog row
   * and index entry, then deletes its column rows. It refuses a table that is currently open
   * (DSE1211) and gives DSE959 when the table is not in the catalog.
   */
  public void dropTable(QualifiedIdentifier name) throws DatabaseException {
    // Names still in the tables cache are refused; forgetTable must drop the cached handle first.
    if (tables.containsKey(name)) {
      throw new DatabaseException("DSE1211", null);
    }

    byte[][] idvalue = toKeyBytes(name);

    DataSource SystemTable = (DataSource) openTable(
        SystemTableNames.TABLE_INFO);
    PageStore SystableClone = (PageStore) SystemTable.getCursor();
    if (SystableClone.first()) {
      try {
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        SystableClone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        SystemTable.refresh();
        DataSource SysColumn = (DataSource) openTable(
            SystemTableNames.COLUMN_INFO);
        SysColumn.refresh();
        PageStore SysColumnClone = (PageStore) SysColumn.getCursor();
        Transaction tx = storage.beginTransaction();
        try {
          // free any anchored chain if present
          long head = ByteCodec.getLong( SystableClone.getColumn(3), 0);
          // The chain is freed from the head address in column 3 before any catalog row changes,
          // all under the same transaction.
          releaseChain(head, tx, name);
          // The row key is captured before the row is deleted, since the store entry is removed by
          // that key.
          Object last = SystableClone.getKey();
          catalogStore.delete(tx, idvalue, last);
          SystableClone.delete(tx);
          // A table with no column rows passes this lookup, and only its catalog row is removed.
          try {
            ensureAbsentIn(columnStore, idvalue);
          }
          catch (DatabaseException dbe1) {
            SysColumnClone.moveTo( ( (Entry) dbe1.getParameters()[0]).getValue());
            // Deletes column rows in cursor order from the first store hit, stopping at the end or
            // at the first row whose name parts differ (ignoring case), so only the adjacent run
            // starting at the hit is removed.
            boolean k = true;
            do {
              Object colBookMark = SysColumnClone.getKey();
              columnStore.delete(tx, idvalue, colBookMark);
              SysColumnClone.delete(tx);
              k = SysColumnClone.seekNext();
              if (k) {
                byte[][] b =
                             SysColumnClone.getColumns(
                    new int[] {0, 1, 2});
                k = keyComparator.compare(idvalue, b) == 0;
              }
            }
            while (k);
          }
          tx.commit();
        }
        finally {
          tx.end();
        }
        return;
      }
    }
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  /**
   * Updates the length column of the table's catalog row.
   * @param name QualifiedIdentifier
   * @param tx Transaction
   * @param newlength long
   * @throws DatabaseException
   */
  void updateLength(QualifiedIdentifier name, Transaction tx, long newlength) throws
      DatabaseException {

    // Passes newlength as a Long object into column 3, the column openTable reads as the head
    // address, whereas updateCounter passes pre-encoded bytes; the catalog is refreshed first and
    // a missing name gives DSE959.
    byte[][] idvalue = toKeyBytes(name);
    DataSource SystemTable = (DataSource) openTable(
        SystemTableNames.TABLE_INFO);
    SystemTable.refresh();
    PageStore SystemTableclone = (PageStore) SystemTable.getCursor();
    if (SystemTableclone.first()) {
      try {
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        SystemTableclone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        catalogStore.getKeyInfo().getColumnIndexes();
        SystemTableclone.update(tx, new int[] {3},
                                new Object[] {new Long(newlength)});
        return;
      }
    }
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  /**
   * Cache reads only: both return null until bootstrapSystemTables has hooked these tables, and
   * neither consults the catalog.
   */
  public DataStoreHandle getMetaTable() throws DatabaseException {
    return (DataStoreHandle) tables.get(SystemTableNames.TABLE_INFO);
  }

  public DataStoreHandle getSystemTable() throws DatabaseException {
    return (DataStoreHandle) tables.get(SystemTableNames.COLUMN_INFO);
  }

  // *****************************************************************
  // Renames a table in the catalog and in the column metadata.
  // *****************************************************************

  public void renameTable(QualifiedIdentifier oldName, QualifiedIdentifier newName) throws
      DatabaseException {
    // A cached old name is refused with DSE1211; an old name missing from the catalog gives
    // DSE959.
    if (tables.containsKey(oldName)) {
      throw new DatabaseException("DSE1211", null);
    }

    String desc;
    desc = oldName.name;
    byte[][] oldnamebyte = this.toKeyBytes(oldName);
    byte[][] newnamebyte = this.toKeyBytes(newName);

    DataSource SystemTable = (DataSource) openTable(
        SystemTableNames.TABLE_INFO);
    SystemTable.refresh();
    PageStore SystemTableclone = (PageStore) SystemTable.getCursor();
    if (SystemTableclone.first()) {
      try {
        ensureAbsentIn(catalogStore, oldnamebyte);
      }
      catch (DatabaseException dbe) {
        Transaction tx = storage.beginTransaction();
        try {
          SystemTableclone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
          catalogStore.getKeyInfo().getColumnIndexes();
          // Keys read before and after updateKey let catalogStore.update replace both the indexed
          // name and the stored row key in one call.
          Object systemoldBookMark = SystemTableclone.getKey();
          SystemTableclone.updateKey(tx, new int[] {0, 1, 2}, newnamebyte);
          Object systemnewBookMark = SystemTableclone.getKey();
          catalogStore.update(tx, oldnamebyte, newnamebyte,
                              systemoldBookMark, systemnewBookMark);
          // Update the table name in the column metadata.
          DataRowAccess SysColumn = ( (DataSource) openTable(
              SystemTableNames.COLUMN_INFO)).getCursor();
          if (SysColumn.first()) {
            try {
              // Column rows are found with lookup on columnStore rather than find; a hit throws
              // DSE2037 and the catch walks the rows.
              ensureNotExists(columnStore, oldnamebyte);
            }
            catch (DatabaseException dbe1) {
              SysColumn.setCurrentRow( ( (Entry) dbe1.getParameters() [0]).getValue());
              columnStore.getKeyInfo().getColumnIndexes();
              // Each pass renames one column row and its store entry, then advances; the loop
              // stops at the end or when the next row's name parts no longer match the old name,
              // so only the adjacent run from the first hit is renamed.
              boolean k = true;
              do {
                Object oldSysColumn = SysColumn.getCurrentRow();
                ( (ValueWriter) SysColumn).updateValues(tx, new int[] {0, 1, 2}, newnamebyte);
                Object newSysColumn = SysColumn.getCurrentRow();
                columnStore.update(tx, oldnamebyte,
                                   newnamebyte, oldSysColumn,
                                   newSysColumn);
                k = SysColumn.next();
                if (k) {
                  byte[][] b = (byte[][])
                               SysColumn.fetchValues(
                      new int[] {0, 1, 2});
                  k = keyComparator.compare(oldnamebyte, b) == 0;
                }
              }
              while (k);
            }
          }
          // Catalog and column changes commit together; if anything throws, end() still runs
          // without a commit.
          tx.commit();
        }
        finally {
          tx.end();
        }
        return;
      }
    }
    throw new DatabaseException("DSE959",
                                new Object[] {oldName});
  }

  /**
   * Drops only the cached handle; the next open rebuilds it from the catalog, and dropTable and
   * renameTable stop refusing the name.
   */
  public void forgetTable(QualifiedIdentifier name) {
    tables.remove(name);
  }

  // ***************************************************
  // Return the tail address recorded for a table
  // ***************************************************
  PageAddress getTableOffset(QualifiedIdentifier name) throws DatabaseException {
    // Unlike the other lookups, it skips the first() check and reads column 4 as encoded bytes
    // through getEncodedValueAt; a name missing from the store gives DSE959.
    DataRowAccess sc1 = ( (DataSource) openTable(SystemTableNames.
                                                 TABLE_INFO)).getCursor();
    try {
      ensureAbsentIn(catalogStore, toKeyBytes(name));
    }
    catch (DatabaseException dse) {
      sc1.setCurrentRow( ( (Entry) dse.getParameters() [0]).getValue());
      byte[] value = sc1.getEncodedValueAt(4);
      return new PageAddress(ByteCodec.getLong(value, 0));
    }
    throw new DatabaseException("DSE959",
                                new Object[] {name});
  }

  /**
   * Both delegate to the counter built over COUNTER_INFO during bootstrap.
   */
  public long getRowCount(Transaction tx) throws DatabaseException {
    return rowCounts.getCount(tx);
  }

  public void setRowCount(Transaction tx, Long value) throws
      DatabaseException {
    rowCounts.setCount(tx, value);
  }

  // ************************************************************
// Check that the metadata cursor does not have a name item
// ************************************************************

  private void ensureAbsent(DataRowAccess dba, QualifiedIdentifier id) throws
      DatabaseException {
    // Linear scan from the cursor's current row, which the caller must have set with first(); the
    // do-while tests that row before calling next(). On the first row whose columns 0–2 equal the
    // name, ignoring case, it throws DSE2037 with the identifier and leaves the cursor on that
    // row, which openTempTable and buildTable then read.
    boolean k = false;
    byte[][] table = toKeyBytes(id);
    do {
      // check for a key match
      byte[][] btable = (byte[][]) dba.fetchValues(
          new int[] {0, 1, 2});
      k = keyComparator.compare(table, btable) == 0;
      // stop on the first match
      if (k) {
        throw new DatabaseException("DSE2037",
                                    new Object[] {id});
      }
    }
    while (dba.next());

  }

  /**
   * Builds the B-tree for a catalog table, backed by a companion table that keeps the catalog and
   * schema and has TEMP appended to the name. With flag set, it creates that companion and an
   * INDEX_INFO row with zeroed counters; without it, it reads the existing INDEX_INFO row.
   */
  NodeFactory buildTable(QualifiedIdentifier name, boolean flag) throws DatabaseException {

    QualifiedIdentifier tempName = new QualifiedIdentifier(name.catalog,
                                           name.schema,
                                           name.name + "TEMP");
    DataStoreHandle dshandle = openTable(name);
    DataStoreHandle System = openTable(SystemTableNames.INDEX_INFO);
    DataRowAccess sc = ( (DataSource) System).getCursor();

    SerializedRecordFormat loader = System.getRecordFormat();
    String fileName = name.name + "TEMP";
    String fileDescription = name.name + "TEMP";
    PageStore tempTable = null;
    ArrayRowSet lrs;
    if (flag) {
      // A fresh build takes its column rows from tableFactory and records the companion through
      // populateTable, which returns the catalog cursor used further down.
      lrs = new ArrayRowSet();
      lrs.setRows(tableFactory.getColumnDescriptors());

      tempTable = populateTable(tempName, lrs);
      Transaction tx1 = storage.beginTransaction();
      try {
        byte[] INTMAXRID = ByteCodec.toBytes(new Integer(0));
        byte[] LONGMAXRID = ByteCodec.toBytes(new Long(0L));
        // Ten values: the three name parts, description, file name, then zeros as Integer, Long,
        // Integer and Integer, and a true flag; buildMetadata passes the same zeros when flag is
        // set.
        byte[][] value = {
            name.catalog.getBytes(),
            name.schema.getBytes(),
            name.name.getBytes(),
            fileDescription.getBytes(),
            fileName.getBytes(),
            INTMAXRID,
            LONGMAXRID,
            INTMAXRID,
            INTMAXRID,
            ByteCodec.toBytes(Boolean.TRUE)
        };
        ( (ValueWriter) sc).insertValue(tx1, value);
        tx1.commit();
      }
      finally {
        tx1.end();
      }
    }
    else {
      // When the INDEX_INFO row for name exists, ensureAbsent throws on it and the empty catch
      // leaves sc on that row for buildMetadata to read columns 5–8.
      try {
        if (sc.first()) {
          ensureAbsent(sc, name);
        }
        new Exception(" ********** IT'S IMPOSSIBLE ************* ").printStackTrace();
      }
      catch (Exception e) {
      }
    }
    TableHandle handle3 = (TableHandle) openTempTable(tempName);

    Comparator c;
    // CLUSTER_INFO gets four key flags and other tables three; buildComparator pairs them with one
    // comparator per field type of the table's record format.
    if (name.equals(SystemTableNames.CLUSTER_INFO)) {
      c = buildComparator(false,
                          new boolean[] {
                          true, true, true, true},
                          dshandle.getRecordFormat().getFieldTypes());
    }
    else {
      c = buildComparator(false,
                          new boolean[] {
                          true, true, true},
                          dshandle.getRecordFormat().getFieldTypes());
    }
    ColumnDef columnDef = buildMetadata(name, fileName, tempName, sc, flag, loader);
    NodeFactory shandle2 = new NodeFactory(
        255, c, handle3,
        (DataSource) dshandle,
        (DataSource) System, columnDef);

    if (flag) {
      Transaction tx2 = storage.beginTransaction();
      try {
        // While TABLE_INFO's own store is being built, catalogStore is still null, so the new tree
        // stores the companion's catalog row itself; for COLUMN_INFO the row goes into
        // catalogStore.
        BTree bt = catalogStore;
        if (bt == null) {
          bt = shandle2;
        }
        // Key values are read from the catalog cursor that populateTable returned, using the key
        // column indexes of the chosen tree.
        byte[][] idvalue = tempTable.getColumns(
            bt.getKeyInfo().getColumnIndexes());
        bt.insert(tx2, idvalue, tempTable.getKey());
        tx2.commit();
      }
      finally {
        tx2.end();
      }

    }
    return shandle2;
  }

  /**
   * Describes the key columns as triples of name, true and position (four for CLUSTER_INFO, three
   * otherwise). Without flag, it decodes INDEX_INFO columns 5–8 from the cursor's current row:
   * values 0, 2 and 3 go through hashCode(), which for an Integer is its int value, and value 1
   * must decode to a Long. With flag, it passes zeros.
   */
  private ColumnDef buildMetadata(QualifiedIdentifier name, String descname,
                                  QualifiedIdentifier tempname, DataRowAccess sc, boolean flag,
                                  SerializedRecordFormat loader) throws
      DatabaseException {
    Object[][] columnDef;
    if (name.equals(SystemTableNames.CLUSTER_INFO)) {
      columnDef = new Object[][] {
                  {
                  "CatalogName", Boolean.TRUE, new Integer(0)},
                  {
                  "SchemaName", Boolean.TRUE, new Integer(1)},
                  {
                  "TableName", Boolean.TRUE, new Integer(2)},
                  {
                  "ClusterAddress", Boolean.TRUE, new Integer(3)}
      };
    }
    else {
      columnDef = new Object[][] {
          {
          "CatalogName", Boolean.TRUE, new Integer(0)},
          {
          "SchemaName", Boolean.TRUE, new Integer(1)},
          {
          "TableName", Boolean.TRUE, new Integer(2)}
      };
    }

    if (!flag) {
      int[] dataCols = new int[]{5, 6, 7, 8};
      byte[][] valueClone = (byte[][]) sc.fetchValues(
          dataCols);
      Object[] objValueClone = (Object[])
                               loader.decodeRow(dataCols, valueClone);
      return new IndexInformation(name, descname, tempname,
                                  objValueClone[0].hashCode(), ( (Long) objValueClone[1]).longValue(),
                                  objValueClone[2].hashCode(), objValueClone[3].hashCode(),
                                  true, columnDef);
    }
    return new IndexInformation(name, descname, tempname,
                                0, 0L, 0, 0, true,
                                columnDef);
  }

  /**
   * Inverted check: a hit throws DSE2037 carrying the bookmark from find, and callers treat that
   * catch as the found branch, casting parameter 0 to Entry; a miss returns normally.
   */
  void ensureAbsentIn(BTree bt, byte[][] idvalue) throws
      DatabaseException {
    Object BookMark = bt.find(idvalue);
    if (BookMark != null) {
      throw new DatabaseException("DSE2037",
                                  new Object[] {BookMark});
    }

  }

  /*
   * Builds the catalog and column stores.
   */
  void initStores(boolean flag) throws DatabaseException {
    // TABLE_INFO must be built first, because buildTable for COLUMN_INFO stores its companion's
    // catalog row in catalogStore, which is null until the first call returns. Both calls need
    // bootstrap to have cached the system tables.
    catalogStore = buildTable(SystemTableNames.TABLE_INFO, flag);
    columnStore = buildTable(SystemTableNames.COLUMN_INFO, flag);
  }

  BTree getCatalogStore() {
    return catalogStore;
  }

  BTree getColumnStore() {
    return columnStore;
  }


  // record a new table in the catalog and column metadata
  private PageStore populateTable(QualifiedIdentifier name,
                                  Object lrs) throws DatabaseException {
    // Checks for a duplicate by a linear scan of the catalog rather than the store, which works
    // even before catalogStore exists, as during the first initStores call; a match becomes
    // DSE1135.
    ArrayRowSet result = (ArrayRowSet) lrs;
    PageStore SystableClone = (PageStore) ( (DataSource) openTable(
        SystemTableNames.TABLE_INFO)).getCursor();
    DataRowAccess SysColumn = ( (DataSource) openTable(
        SystemTableNames.COLUMN_INFO)).getCursor();
    byte[][] idvalue = toKeyBytes(name);

    if (SystableClone.first()) {
      try {
        ensureAbsent(SystableClone, name);
      }
      catch (DatabaseException ex) {
        throw new DatabaseException("DSE1135",
                                    new Object[] {(name)});
      }
    }

    // record the table in the system file
    Transaction tx = storage.beginTransaction();
    try {

      long table_id = storage.newCluster(tx, name).getAddress();
      // Head and tail start at the new cluster's address; unlike createTable, neither this row nor
      // the column rows get catalogStore or columnStore entries here.
      SystableClone.insert(tx, new byte[][] {
                           name.catalog.getBytes(),
                           name.schema.getBytes(),
                           name.name.getBytes(),
                           ByteCodec.longToBytes(table_id),
                           ByteCodec.longToBytes(table_id)}
                           );

      Object[][] Array = result.getRows();
      byte[][] key;
      for (int i = 0; i < Array.length; i++) {

        key = new byte[][]{
            idvalue[0],
            idvalue[1],
            idvalue[2],
            ( (String) Array[i][0]).getBytes(),
            ByteCodec.toBytes( (Long)Array[i][1] ),
            ByteCodec.toBytes( (Integer)Array[i][2] ),
            ByteCodec.toBytes( (Long)Array[i][3] ),};
        ( (ValueWriter) SysColumn).insertValue(tx, key);

      }

      tx.commit();
    }
    finally {
      tx.end();
    }

    // Returns the cursor it inserted through, which buildTable reads for the store key and the row
    // key.
    return SystableClone;
  }

  // open a handle of the given table, or throw a DatabaseException
  private DataStoreHandle openTempTable(QualifiedIdentifier name) throws
      DatabaseException {
    // Same handle build as openTable, but the table is found by a linear catalog scan, so it works
    // without catalogStore, and the format/layout pair is fetched by name. On a miss the cursor is
    // released before DSE959.
    DataStoreHandle dh = (DataStoreHandle) tables.get(name);
    if (dh != null) {
      return dh;
    }
    PageStore StoreClone = (PageStore) ( (DataSource) openTable(
        SystemTableNames.TABLE_INFO)).getCursor();
    if (StoreClone.first()) {
      try {
        //see if it's in the catalog
        ensureAbsent(StoreClone, name);
      }
      catch (DatabaseException dbe) {
        // ensureAbsent left the cursor on the matched row, so getRow reads that table's head
        // (column 3) and tail (column 4).
        byte[][] testRow1 = (byte[][]) StoreClone.getRow();
        PageAddress addr = new PageAddress(ByteCodec.getLong(testRow1[3], 0));
        PageAddress tail = new PageAddress(ByteCodec.getLong(testRow1[4],
            0));
        Object[] key = tableFactory.getTableKey(name);
        BlockChain ch = new BlockChain(name, storage, addr, tail);
        BlockNode tc = new TableCursor(name, 4, (KeyLayout) key[1],
                                       (SerializedRecordFormat) key[0]);
        tc.link(ch);
        dh = new TableHandle(name, storage, tc);
        tables.put(name, dh);
        return dh;
      }
    }
    StoreClone.release(true);
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  // ****************************************************************
  // create a comparator for the given key column types
  // ****************************************************************
  private Comparator buildComparator(boolean flag1, boolean[] flag,
                                     int[] type) throws DatabaseException {
    // One comparator per type code, each from ComparatorFactory with true; with flag1 set, only
    // the first comparator and flag are used, otherwise all comparators are paired with the whole
    // flag array.
    Comparator[] c = new Comparator[type.length];
    for (int i = 0; i < type.length; i++) {
      c[i] = ComparatorFactory.comparatorFor(type[i], true);
    }
    if (flag1) {
      return new SingleComparator(flag[0], c[0]);
    }
    else {
      return new CompositeComparator(flag, c);

    }
  }

  // ***********************************************************
  // Get the canonical metadata key for a given table
  // ***********************************************************
  private byte[][] toKeyBytes(QualifiedIdentifier name) {
    // These three parts, in this order, form the key for catalogStore and columnStore and the
    // values compared against columns 0–2; getBytes() uses the platform default charset.
    byte[] b0 = name.catalog.getBytes();
    byte[] b1 = name.schema.getBytes();
    byte[] b2 = name.name.getBytes();
    return new byte[][] {
        b0,
        b1,
        b2};
  }

  /**
   * Opens a table whose data chain is read through a BlodIndexTable.
   * @param name QualifiedIdentifier
   * @return DataStoreHandle
   */
  public DataStoreHandle openIndexedTable(QualifiedIdentifier name) throws
      DatabaseException {
    // Same catalog lookup as openTable, with a BlodIndexTable in place of the BlockChain. It
    // shares the tables cache with the other openers, so a name already opened another way returns
    // that handle unchanged.
    DataStoreHandle dh = (DataStoreHandle) tables.get(name);
    if (dh != null) {
      return dh;
    }

    byte[][] idvalue = toKeyBytes(name);
    DataSource SysTablehandle = (DataSource) openTable(SystemTableNames.TABLE_INFO);
    PageStore SysFileClone = (PageStore) SysTablehandle.getCursor();
    if (SysFileClone.first()) {
      try {
        // Check for existance in the B-Tree in storage
        ensureAbsentIn(catalogStore, idvalue);
      }
      catch (DatabaseException dbe) {
        // Found ... get current entry
        SysFileClone.moveTo( ( (Entry) dbe.getParameters() [0]).getValue());
        byte[][] Tablename = (byte[][]) SysFileClone.getRow();
        PageAddress addr = new PageAddress(ByteCodec.getLong(Tablename[3], 0));
        PageAddress tail = new PageAddress(ByteCodec.getLong(Tablename[4], 0));
        Object[] key = tableFactory.getTableKeyFor(idvalue);
        BlodIndexTable ch = new BlodIndexTable(name, storage, addr, tail);
        BlockNode tc = new TableCursor(name, 4, (KeyLayout) key[1],
                                       (SerializedRecordFormat) key[0]);
        tc.link(ch);
        dh = new TableHandle(name, storage, tc);
        tables.put(name, dh);
        return dh;
      }
    }
    SysFileClone.invalidate(true);
    catalogStore.clear();
    throw new DatabaseException("DSE959", new Object[] {name});
  }

  private void ensureNotExists(BTree bTree, byte[][] idvalue) throws
      DatabaseException {
    // Same hit-by-exception contract as ensureAbsentIn, but it searches with lookup and passes
    // null as the first argument.
    Object obj = bTree.lookup(null, idvalue);
    if (obj != null) {
      throw new DatabaseException("DSE2037",
                                  new Object[] {obj});
    }
  }

  // ***********************************************************
  // free chained storage referred from a metadata block
  // ***********************************************************
  private void releaseChain(long offset, Transaction tx, QualifiedIdentifier name) throws
      DatabaseException {

    // Follows the link of each node to the next (IndexNode.nextKey) until the end of the chain. A
    // zero head frees nothing.
    while (offset != 0) {
      // Reads the next link before releasing the node. E.g. head 500 linking to 900, whose link is
      // null: it frees 500 then 900, calls setCount with 500 and then 900, and stops with offset
      // 0.
      IndexNode nIndexNode = storage.getNode(tx, new PageAddress(offset));
      long key = offset;
      PageAddress next = nIndexNode.nextKey();
      offset = next == null ? 0 : next.id;
      nIndexNode.release();
      // Update counter
      rowCounts.setCount(tx, new Long(key));
    }

  }

}
