package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.ClusterPage;
import com.daldalix.daffodildb.server.cache.PageAccess;
import com.daldalix.daffodildb.server.cache.ResultInfo;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;

/**
 * The page manager of a database over the data file's TableStore: the chains of the stored tables
 * (BlockChain) are chains of its clusters, taken and freed through the store's page cache in a
 * store transaction (TableTransaction) and linked the way the store's own record chains are
 * (cache.TableCursor): IndexNode links each node to the next, and the chain's first node keeps the
 * cluster number of its last node at rightSiblingOffset (0 while it is the only one). The head and
 * tail of every system table are longs at metaIndex * 8 of the header node (metaIndex 1 + 2i for
 * SYSTEM_TABLES[i], the tail after the head), the first cluster of the store table HEADER.
 */
public class DatabaseSession {

  static final QualifiedIdentifier HEADER = new QualifiedIdentifier(CatalogConstants.SYSTEM_CATALOG,
      CatalogConstants.STORE_SCHEMA, "table_directory");

  /** In the order of their header slots (TableDirectory.bootstrapSystemTables). */
  static final QualifiedIdentifier[] SYSTEM_TABLES = {SystemTableNames.TABLE_INFO,
      SystemTableNames.COLUMN_INFO, SystemTableNames.COUNTER_INFO, SystemTableNames.INDEX_INFO,
      SystemTableNames.OBJECT_INFO, SystemTableNames.CLUSTER_INFO, SystemTableNames.DATABASE_INFO,
      SystemTableNames.USER_INFO};

  private TableStore store;

  /** Table name to the PageAddress of the first node of its chain. */
  private HashMap heads = new HashMap();

  private boolean created;

  public DatabaseSession(TableStore store) {
    this.store = store;
  }

  public String getDatabaseName() {
    return store.getTableName();
  }

  public Transaction beginTransaction() throws DatabaseException {
    return (Transaction) store.newRow();
  }

  /**
   * The header node. In a new database it is made first, with a one-node chain for every system
   * table (head and tail the same node).
   */
  public IndexNode getHeader() throws DatabaseException {
    int cluster;
    try {
      cluster = ( (TableIndex) store.locate(HEADER)).getFirstCluster();
    }
    catch (DatabaseException ex) {
      if (!"DSE959".equals(ex.getErrorCode())) {
        throw ex;
      }
      store.register(HEADER, new RowBuffer(null, null));
      cluster = ( (TableIndex) store.locate(HEADER)).getFirstCluster();
      created = true;
      Transaction tx = beginTransaction();
      IndexNode header = fetchNode(tx, new PageAddress(cluster));
      for (int i = 0; i < SYSTEM_TABLES.length; i++) {
        byte[] head = ByteCodec.longToBytes(newCluster(tx, SYSTEM_TABLES[i]).getAddress());
        header.putBytes( (1 + 2 * i) * 8, head);
        header.putBytes( (2 + 2 * i) * 8, head);
      }
      release(header);
      tx.commit();
    }
    IndexNode header = fetchByAddress(new PageAddress(cluster));
    for (int i = 0; i < SYSTEM_TABLES.length; i++) {
      heads.put(SYSTEM_TABLES[i], new PageAddress(ByteCodec.getLong(header.getBytes(), (1 + 2 * i) * 8)));
    }
    return header;
  }

  /** Whether getHeader made the database. */
  public boolean isCreated() {
    return created;
  }

  /** The first node of a new chain for the table, taken in the transaction. */
  public IndexNode newCluster(Transaction tx, QualifiedIdentifier name) throws DatabaseException {
    PageAddress address = allocate(tx, name);
    heads.put(name, address);
    return fetchNode(tx, address);
  }

  /** A new empty node for the table's chain; the caller links it. */
  public PageAddress allocate(Transaction tx, QualifiedIdentifier name) throws DatabaseException {
    ClusterPage page = store.newPage(context(tx));
    return new PageAddress(page.getClusterId().getClusterNumber());
  }

  /** The node taken for writing in the transaction. */
  public IndexNode fetchNode(Transaction tx, PageAddress address) throws DatabaseException {
    return asNode(store.loadPage(context(tx), address));
  }

  public IndexNode getNode(Transaction tx, PageAddress address) throws DatabaseException {
    return fetchNode(tx, address);
  }

  /** The node for reading. */
  public IndexNode fetchByAddress(PageAddress address) throws DatabaseException {
    return asNode(store.fetchCachedPage(address));
  }

  public void release(IndexNode node) {
    node.release();
  }

  /** The first node registered for a table is the head of its chain. */
  public void registerNode(QualifiedIdentifier name, Transaction tx, IndexNode node) {
    if (!heads.containsKey(name)) {
      heads.put(name, node.address);
    }
  }

  /** The chain of the table now ends at cluster id. */
  public void link(QualifiedIdentifier name, long id, Transaction tx) throws DatabaseException {
    IndexNode head = fetchNode(tx, (PageAddress) heads.get(name));
    head.putBytes(store.getSettings().rightSiblingOffset, ByteCodec.encodeIntValue( (int) id));
    release(head);
  }

  /** The chain of the table now starts at cluster id. */
  public void link(QualifiedIdentifier name, Transaction tx, long id) {
    heads.put(name, new PageAddress(id));
  }

  /** The address of the last node of the table's chain, where records are appended. */
  public PageAddress firstAddress(QualifiedIdentifier name) throws DatabaseException {
    PageAddress head = (PageAddress) heads.get(name);
    int last = ByteCodec.decodeIntAt(fetchByAddress(head).getBytes(), store.getSettings().rightSiblingOffset);
    return last == 0 ? head : new PageAddress(last);
  }

  /** Frees the node's cluster in the transaction. */
  public void record(Transaction tx, Long id) throws DatabaseException {
    store.deleteCluster(context(tx), (int) id.longValue());
  }

  /** The scan state of a row cursor over the table's stack of blocks, whose chain is at level 5. */
  public CursorState openCursorState(QualifiedIdentifier name, BlockNode block) {
    BlockChain chain = (BlockChain) block.atLevel(5);
    heads.put(name, chain.last);
    return new CursorState(store, name);
  }

  /** Forgets the table's chain. */
  public void closeKey(QualifiedIdentifier name) {
    heads.remove(name);
  }

  /** Record access to the pages of the store, as ChunkCursor uses it. */
  PageAccess newPageAccess() throws DatabaseException {
    return store.getSettings().createPageAccess(new ResultInfo(0, 0), store.getPageLayout());
  }

  private IndexNode asNode(ClusterPage page) {
    IndexNode node;
    if (page instanceof IndexNode) {
      node = (IndexNode) page;
    }
    else {
      node = new IndexNode(page);
      store.getPageCache().replacePage(node);
    }
    node.chunkCount = node.getSlotCount();
    node.kind = node.getRecordCount();
    return node;
  }

  private static TransactionContext context(Transaction tx) {
    return (TransactionContext) tx;
  }
}
