package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The table directory of one data file. The root tables (ClusterFormat.ROOT_TABLES) have their
 * first clusters named in cluster 0 and are handed in by ClusterFormat.loadSession; among them
 * INDEX_INFO holds one row per other table, [catalog, schema, name, int first cluster, columns],
 * and FREE_ID_POOL the numbers of freed clusters (RecordIdPool), which getFreeCluster hands out
 * again. The columns are those of the metadata the table was registered with (null when none):
 * short count, then the column names, the key names (each a short count, -1 for none, and UTF
 * strings) and per column an int type and an int size; locate gives them back as TableColumns.
 * A located table is kept in indexMap until it is unregistered, dropped or renamed.
 */
public class Session {
  private TableStore store;
  private CacheConfig config;
  private ClusterFormat format;
  private HashMap roots = new HashMap();
  private HashMap indexMap = new HashMap();
  private TableIndex directory;
  private RecordIdPool freeClusters;
  private boolean created;
  /** True while the free cluster pool itself is written; its own new clusters come from the end. */
  private boolean allocating;

  public Session(TableStore store, CacheConfig config, ClusterFormat format) {
    this.store = store;
    this.config = config;
    this.format = format;
  }

  /** A root table starting at cluster; with a transaction (a new file) the cluster is laid out. */
  public void loadRoot(QualifiedIdentifier name, int cluster, TransactionContext ctx) throws
      DatabaseException {
    if (ctx != null) {
      ClusterPage page = store.getPageCache().allocatePage(ctx, new ClusterId(cluster, false), false);
      store.writeHeader(name, ctx, page);
      page.detach();
    }
    TableIndex table = new TableIndex(store, name, cluster, null);
    roots.put(name, table);
    if (name.equals(CatalogConstants.INDEX_INFO))
      directory = table;
    else if (name.equals(CatalogConstants.FREE_ID_POOL))
      freeClusters = new RecordIdPool(table);
  }

  /** A freed cluster to use again, or -1 when there is none. */
  synchronized int getFreeCluster(TransactionContext ctx) throws DatabaseException {
    if (freeClusters == null || allocating)
      return -1;
    allocating = true;
    try {
      return freeClusters.acquireId(ctx);
    }
    finally {
      allocating = false;
    }
  }

  synchronized void addFreeCluster(TransactionContext ctx, int cluster) throws DatabaseException {
    allocating = true;
    try {
      freeClusters.releaseId(ctx, cluster);
    }
    finally {
      allocating = false;
    }
  }

  /** Whether the file was formatted by this open. */
  void setCreated(boolean created) {
    this.created = created;
  }

  /** The index (B-tree) over the table's keys, null when it has none. */
  IndexTable getRoot(QualifiedIdentifier id, boolean create) throws DatabaseException {
    return ((TableIndex) locate(id)).getIndexTable();
  }

  Index getIndexRoot() {
    return directory;
  }

  /** Adds a table with one empty cluster to the directory. */
  synchronized void register(QualifiedIdentifier id, RowBuffer rowBuffer) throws DatabaseException {
    TransactionContext ctx = store.newRow();
    ClusterId first = store.addCluster(ctx, id);
    DataValue[] key = RowUtils.getIdentifierKey(id);
    ((QueryCursor) directory.getCursor()).insert(ctx, new DataValue[] {key[0], key[1], key[2],
        new DataValue(ByteCodec.encodeIntValue(first.getClusterNumber())), describe(rowBuffer)});
    ctx.commit();
    indexMap.put(id, new TableIndex(store, id, first.getClusterNumber(), rowBuffer));
  }

  /** Forgets the table held in memory; the directory is read again on the next locate. */
  synchronized void unregister(QualifiedIdentifier id) {
    indexMap.remove(id);
  }

  /** Removes the table from the directory and frees its clusters. */
  synchronized void drop(QualifiedIdentifier id) throws DatabaseException {
    QueryCursor entry = find(id);
    if (entry == null)
      throw new DatabaseException("DSE959", new Object[] {id.getIdentifier()});
    TransactionContext ctx = store.newRow();
    int first = ByteCodec.decodeIntAt(((DataValue[]) entry.getRecord())[3].getBytes(), 0);
    entry.delete(ctx);
    new TableCursor(null, format.createPageAccess(new ResultInfo(0, 0), config)).free(store, ctx, first);
    ctx.commit();
    indexMap.remove(id);
  }

  synchronized void rename(QualifiedIdentifier oldId, QualifiedIdentifier newId) throws
      DatabaseException {
    QueryCursor entry = find(oldId);
    if (entry == null)
      throw new DatabaseException("DSE959", new Object[] {oldId.getIdentifier()});
    TransactionContext ctx = store.newRow();
    DataValue[] key = RowUtils.getIdentifierKey(newId);
    DataValue[] row = (DataValue[]) entry.getRecord();
    entry.update(ctx, new DataValue[] {key[0], key[1], key[2], row[3], row[4]});
    ctx.commit();
    TableIndex old = (TableIndex) indexMap.remove(oldId);
    if (old != null)
      indexMap.put(newId, new TableIndex(store, newId, old.getFirstCluster(), old.getRowBuffer()));
  }

  /** The table; DSE959 when the file has none of that name. */
  synchronized Index locate(QualifiedIdentifier id) throws DatabaseException {
    TableIndex table = (TableIndex) roots.get(id);
    if (table == null)
      table = (TableIndex) indexMap.get(id);
    if (table == null) {
      QueryCursor entry = find(id);
      if (entry == null)
        throw new DatabaseException("DSE959", new Object[] {id.getIdentifier()});
      DataValue[] row = (DataValue[]) entry.getRecord();
      table = new TableIndex(store, id, ByteCodec.decodeIntAt(row[3].getBytes(), 0), columns(row[4]));
      indexMap.put(id, table);
    }
    return table;
  }

  ClusterId getClusterId(QualifiedIdentifier id) throws DatabaseException {
    return new ClusterId(((TableIndex) locate(id)).getFirstCluster(), false);
  }

  HashMap getIndexMap() {
    return indexMap;
  }

  /** Drops the tables held in memory, so that they are read from the directory again. */
  synchronized void rebuild() {
    indexMap.clear();
  }

  /**
   * The file keeps no IndexInfo (table handle with row iterators) of its own: null. The tables
   * are reached through locate.
   */
  IndexInfo getIndexInfo() {
    return null;
  }

  /**
   * Enters index as a second name of table (an index over its rows): its directory entry names
   * the table's first cluster and columns. The store reaches its Session only through its own
   * methods, so this takes the store.
   */
  public static void registerIndex(TableStore store, QualifiedIdentifier index,
                                   QualifiedIdentifier table) throws DatabaseException {
    TableIndex directory = (TableIndex) store.locate(CatalogConstants.INDEX_INFO);
    QueryCursor entry = find(directory, table);
    if (entry == null)
      throw new DatabaseException("DSE959", new Object[] {table.getIdentifier()});
    DataValue[] row = (DataValue[]) entry.getRecord();
    DataValue[] key = RowUtils.getIdentifierKey(index);
    TransactionContext ctx = store.newRow();
    ((QueryCursor) directory.getCursor()).insert(ctx, new DataValue[] {key[0], key[1], key[2], row[3], row[4]});
    ctx.commit();
  }

  /** The columns of the metadata as the directory entry keeps them; a null value for none. */
  private static DataValue describe(RowBuffer rowBuffer) throws DatabaseException {
    IndexMetadata columns = rowBuffer == null ? null : rowBuffer.getMetadata();
    if (columns == null)
      return new DataValue(true);
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      int[] types = columns.getColumnTypes();
      int[] sizes = columns.getColumnSizes();
      out.writeShort(types.length);
      writeNames(out, columns.getColumnNames());
      writeNames(out, columns.getKeyNames());
      for (int i = 0; i < types.length; i++) {
        out.writeInt(types[i]);
        out.writeInt(sizes[i]);
      }
      return new DataValue(bytes.toByteArray());
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }

  /** The row buffer of the columns a directory entry keeps, null when it keeps none. */
  private static RowBuffer columns(DataValue value) throws DatabaseException {
    if (value.isNull())
      return null;
    try {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(value.getBytes()));
      int[] types = new int[in.readShort()];
      int[] sizes = new int[types.length];
      String[] names = readNames(in);
      String[] keyNames = readNames(in);
      for (int i = 0; i < types.length; i++) {
        types[i] = in.readInt();
        sizes[i] = in.readInt();
      }
      return (RowBuffer) new TableColumns(names, types, sizes, keyNames).getRowBuffer();
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }

  private static void writeNames(DataOutputStream out, String[] names) throws IOException {
    out.writeShort(names == null ? -1 : names.length);
    for (int i = 0; names != null && i < names.length; i++)
      out.writeUTF(names[i]);
  }

  private static String[] readNames(DataInputStream in) throws IOException {
    int count = in.readShort();
    String[] names = count == -1 ? null : new String[count];
    for (int i = 0; i < count; i++)
      names[i] = in.readUTF();
    return names;
  }

  /** The directory entry of the table, the cursor standing on it; null when there is none. */
  private QueryCursor find(QualifiedIdentifier id) throws DatabaseException {
    return find(directory, id);
  }

  private static QueryCursor find(TableIndex directory, QualifiedIdentifier id) throws
      DatabaseException {
    QueryCursor cursor = (QueryCursor) directory.getCursor();
    if (cursor.first()) {
      do {
        DataValue[] row = (DataValue[]) cursor.getRecord();
        if (id.equals(new QualifiedIdentifier(text(row[0]), text(row[1]), text(row[2]))))
          return cursor;
      } while (cursor.next());
    }
    return null;
  }

  private static String text(DataValue value) {
    return value.isNull() ? null : new String(value.getBytes(), StandardCharsets.ISO_8859_1);
  }
}
