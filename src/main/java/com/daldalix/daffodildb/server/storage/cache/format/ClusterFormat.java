package com.daldalix.daffodildb.server.storage.cache.format;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.CacheConfig;
import com.daldalix.daffodildb.server.cache.ClusterPage;
import com.daldalix.daffodildb.server.cache.NameCounter;
import com.daldalix.daffodildb.server.cache.PageAccess;
import com.daldalix.daffodildb.server.cache.PageConstants;
import com.daldalix.daffodildb.server.cache.PageRowStore;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.ResultInfo;
import com.daldalix.daffodildb.server.cache.SegmentedPagedFile;
import com.daldalix.daffodildb.server.cache.Session;
import com.daldalix.daffodildb.server.cache.SlottedPage;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.cache.TrackedPagedFile;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.session.SessionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.io.RandomAccessFile;

/**
 * Layout of one version of the data file format. Every cluster starts with the same header
 * (TableStore.writeHeader):
 * <pre>
 *  0 short data start (headerCode for a fresh cluster)   2 short slot count   4 short record count
 *  6 int   left sibling (B-tree)                         10 int right sibling (B-tree, in a long)
 * 18 int   next cluster, 22 leaf flag byte, 23 short level (B-tree, in a long)
 * 26 int   root cluster (B-tree)                         30 int sizeOffset
 * 34 long  (temporary clusters)                          42 first record
 * </pre>
 * The slot directory grows down from pageSize - trailerSize, one short per slot. Cluster 0 holds
 * the next free cluster number as a long at 0, then for root table i (ROOT_TABLES) its first and
 * last cluster as longs at (1 + 2i) * longLength and (2 + 2i) * longLength, the init flag, the
 * open flag, the version string and the page size.
 * The record fields take their values from PageConstants, so both are one set.
 */
public class ClusterFormat {
  // file
  public short headerCode = PageConstants.FIRST_RECORD;
  public int shortLength = 2;
  public int longLength = 8;
  public int initFlagOffset = 1024;
  public int openFlagOffset = 1025;
  public int sizeOffset = 30;
  public int logOffset = 0;
  public byte logMarker = 1;
  public byte logEndMarker = 2;
  /** Cluster 0 carries the file version string at versionOffset and the page size (int) after it. */
  public static final String FILE_VERSION = "01.01.02.13";
  public int versionOffset = 1100;
  public int pageSizeOffset = 1100 + FILE_VERSION.length();

  // FixedRecordCluster: [overflow marker][complete marker][key + value]
  public int flagsLength = PageConstants.FLAG_LENGTH;
  public int headerLength = PageConstants.STATUS_LENGTH;
  public byte notOverflowMarker = PageConstants.ACTIVE;
  public byte completeMarker = PageConstants.COMPLETE;
  public byte fixedKeyMarker = PageConstants.COMPLETE;
  public byte deletedMarker = PageConstants.DELETED;
  public int countIndex = 2;
  public int reservedBytes = PageConstants.DIRECTORY_OFFSET;
  public int slotsStart = PageConstants.FIRST_RECORD;

  // SlottedPage: [status][flag][payload]
  public int headerSize = PageConstants.STATUS_LENGTH;
  public int extraHeaderSize = PageConstants.FLAG_LENGTH;
  public int slotSize = PageConstants.SLOT_SIZE;
  public int trailerSize = PageConstants.DIRECTORY_OFFSET;
  public byte deletedMark = PageConstants.DELETED;
  public byte linkMark = PageConstants.FORWARDED;
  public byte firstSet = 1;
  public byte firstClear = PageConstants.ACTIVE;
  public byte secondClear = PageConstants.COMPLETE;
  public byte overflowMark = PageConstants.CONTINUED;
  /** A link record: the two header bytes, an int page number and a short slot number. */
  public int linkSize = 2 + 4 + 2;
  public int reserveSize = PageConstants.SLOT_SIZE + PageConstants.STATUS_LENGTH + PageConstants.FLAG_LENGTH;
  public int firstSlot = PageConstants.FIRST_RECORD;

  // B-tree cluster
  public short dataStartOffset = PageConstants.FIRST_RECORD;
  public int leftSiblingOffset = 6;
  public int rightSiblingOffset = 10;
  public int nextClusterOffset = 18;
  public int leafFlagOffset = 22;
  public int levelOffset = 23;
  public int rootInfoOffset = 26;
  public byte trueByte = 1;
  public byte falseByte = 0;
  public int intSize = 4;
  public int shortSize = 2;
  public int clusterAddressSize = 4;
  public byte nullByte = 0;
  public byte notNullByte = 1;

  /** The tables whose first clusters cluster 0 names; the order is part of the file format. */
  public static final QualifiedIdentifier[] ROOT_TABLES = {CatalogConstants.INDEX_INFO,
      CatalogConstants.FREE_ID_POOL, CatalogConstants.ROOT_TABLE, CatalogConstants.NAME_COUNTERS};

  private final float version;
  private int pageSize;

  public ClusterFormat(float version, int pageSize) {
    this.version = version;
    this.pageSize = pageSize;
  }

  public float getVersion() {
    return version;
  }

  public String getPageSize() {
    return String.valueOf(pageSize);
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  /** A new CacheConfig for each store, since the store sets its table name and limits on it. */
  public CacheConfig getCacheConfig() {
    return new CacheConfig(pageSize, sizeOffset, leftSiblingOffset, openFlagOffset);
  }

  /** Formats after 3.2 split large records over pages (PageRowStore). */
  public PageAccess createPageAccess(ResultInfo resultInfo, CacheConfig cacheConfig) throws DatabaseException {
    return version > 3.2f ? new PageRowStore(resultInfo, cacheConfig, this)
        : new SlottedPage(resultInfo, cacheConfig, this);
  }

  public FileHandler createFileHandler(String dataFileName) {
    return new FileHandler(dataFileName);
  }

  /** Name of the paging (swap) file beside the data file whose name without extension is given. */
  public String getPagingFileName(String baseName) {
    return baseName + ".swp";
  }

  /**
   * Lays out cluster 0 of a new file: a first cluster for every root table (TableStore.allocateSlot,
   * which also advances the file's cluster counter), the counter itself at 0 so that a flush of
   * this page leaves it right, the open flag, the version string and the page size.
   */
  public void writeRootHeader(ClusterPage rootPage, TableStore store) throws DatabaseException {
    for (int i = 0; i < ROOT_TABLES.length; i++)
      store.allocateSlot(1 + 2 * i, rootPage);
    long lastRoot = ByteCodec.decodeLongAt(rootPage.getBytes(), (1 + 2 * (ROOT_TABLES.length - 1)) * longLength);
    rootPage.putBytes(0, ByteCodec.encodeLongValue(lastRoot + 1));
    rootPage.putByte(openFlagOffset, trueByte);
    rootPage.putBytes(versionOffset, FILE_VERSION.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    rootPage.putBytes(pageSizeOffset, ByteCodec.encodeIntValue(pageSize));
  }

  /**
   * Hands the root tables named in cluster 0 (header) to the session; with a transaction (a new
   * file) their clusters are laid out in it.
   */
  public void loadSession(Session session, TransactionContext ctx, byte[] header, String tableName) throws
      DatabaseException {
    for (int i = 0; i < ROOT_TABLES.length; i++)
      session.loadRoot(ROOT_TABLES[i], (int) ByteCodec.decodeLongAt(header, (1 + 2 * i) * longLength), ctx);
  }

  /** Formats after 3.2 name their segment files "_<n>.dat", older ones "<base><n>.dat". */
  public PagedFile openPagedFile(RandomAccessFile file, long baseSize, String fileName, int extraStoreSize,
                                 boolean multiFile, NameCounter nameCounter, int blockSize) throws DatabaseException {
    return version > 3.2f
        ? new SegmentedPagedFile(file, baseSize, fileName, extraStoreSize, multiFile, nameCounter, blockSize)
        : new PagedFile(file, baseSize, fileName, extraStoreSize, multiFile, nameCounter, blockSize);
  }

  /** The paged file of a database with a collation. */
  public PagedFile openCollatedPagedFile(RandomAccessFile file, long baseSize, String fileName,
                                         int extraStoreSize, boolean multiFile, NameCounter nameCounter,
                                         SessionContext sessionContext, int blockSize) throws DatabaseException {
    return new TrackedPagedFile(file, baseSize, fileName, extraStoreSize, multiFile, nameCounter,
                                sessionContext, blockSize);
  }
}
