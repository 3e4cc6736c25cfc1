package com.daldalix.daffodildb.server.storage.cache.format;

import com.daldalix.daffodildb.server.cache.CacheConfig;
import com.daldalix.daffodildb.server.cache.PageAccess;
import com.daldalix.daffodildb.server.cache.PageConstants;
import com.daldalix.daffodildb.server.cache.PageRowStore;
import com.daldalix.daffodildb.server.cache.ResultInfo;
import com.daldalix.daffodildb.server.cache.SlottedPage;
import com.daldalix.common.exception.DatabaseException;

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
 * the next free cluster number as a long at 0, the init flag, the open flag, the version string
 * and the page size.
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
}
