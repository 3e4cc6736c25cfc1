package com.daldalix.daffodildb.server.cache;

/**
 * Page geometry and cache limits of one data file. clusterSize, blockSize and pageSize are the
 * same value under the names the page classes use.
 */
public class CacheConfig {
  public final int clusterSize, blockSize, pageSize;
  /** Offset of the int written into every fresh cluster header (after the fixed fields). */
  public final int sizeOffset;
  /** Offset of the left sibling address in a B-tree cluster. */
  public final int leftSiblingOffset;
  /** Offset in cluster 0 of the byte that is 1 while the database is usable. */
  public final int openFlagOffset;
  private int readClusters, writeClusters;
  private String tableName;

  public CacheConfig(int pageSize, int sizeOffset, int leftSiblingOffset, int openFlagOffset) {
    this.clusterSize = this.blockSize = this.pageSize = pageSize;
    this.sizeOffset = sizeOffset;
    this.leftSiblingOffset = leftSiblingOffset;
    this.openFlagOffset = openFlagOffset;
  }

  public void setReadClusters(int readClusters) {
    this.readClusters = readClusters;
  }

  public int getReadClusters() {
    return readClusters;
  }

  public void setWriteClusters(int writeClusters) {
    this.writeClusters = writeClusters;
  }

  public int getWriteClusters() {
    return writeClusters;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }
}
