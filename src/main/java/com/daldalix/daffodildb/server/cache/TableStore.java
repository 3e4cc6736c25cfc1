/*
 * Manages one paged data file of fixed-size clusters: it hands out cluster numbers, caches pages
 * through a PageCache, resolves catalog identifiers to indexes through a Session, and writes
 * changed pages back on commit. Both constructors set up the layout and session and then call
 * initialize last. initialize opens the paging file and reads the init flag in header cluster 0,
 * then either builds a fresh root record or replays leftover power logs and loads the session from
 * that header. New clusters come from the session's free list, or else from nextSlot, whose value
 * is stored as a long at file offset 0. With power logging on, commit writes a redo log of
 * modified pages, flushes them to the data file, then overwrites the log marker, so the next open
 * replays only logs whose marker was never overwritten.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.FileHandler;
import com.daldalix.daffodildb.server.storage.api.ClusterStore;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.daffodildb.server.btree2.FixedBtreeCluster;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 *
 * This class works as a fronted of Data System.
 * This class is responsible to provide low level interface for data management
 * and give handles of Cursor, Row objects to the Engine. This class manages the
 * Page Cache, manages Paged File. This class is responsible for all the communication
 * between data file and java VM.
 *
 * The information about the table is given by the variable tablesettings.
 */

public class TableStore implements ClusterErrors, DataStore, ClusterStore, BlobOwner {
  /**
   * Selects the redo logs for recoverLogs: any file in the data file's directory whose name ends
   * with PowerFile.log.
   */
  static class LogFileFilter implements FilenameFilter {
    public boolean accept(File file, String s) {
      return s.endsWith("PowerFile.log");
    }
  }

  /**
   * Backing file; cluster n starts at byte n * clusterSize, and the nextSlot counter is kept as a
   * long at offset 0, inside header cluster 0.
   */
  private PagedFile dataFile;
   private PageCache pageCache;
  /**
   * Id of cluster 0, the header page that holds the init flag and root record read and written by
   * initialize and createRootRecord.
   */
  private ClusterId headerKey;

  /**
   * Catalog session: maps qualified identifiers to indexes and cluster ids, and keeps the
   * free-cluster list used by allocation.
   */
  private Session recordIndex;
  private String tableName;
  /**
   * Maintainer bound to the ROOT_TABLE index, set up by initialize on both the create and the
   * reopen path.
   */
  private IndexMaintainer rootCursor;

  private TableStatistics statistics;

  /**
   * Next never-used cluster number, taken when the free list is empty and saved by saveCounter
   * after each increment; a new file starts it at 1 because cluster 0 is the header.
   */
  private int nextSlot;
  private FileHandler fileHandler ;
  /**
   * Row handle counter, counting up from Long.MIN_VALUE for each new row handle made by this
   * instance; it is not persisted.
   */
  private long nextRowId;
  /**
   * When true, commit goes through a redo log; it defaults to true when the ini file or its
   * per-table key is missing.
   */
  private boolean powerFileEnabled;

  public CacheConfig pageLayout;
  /**
   * Static, so the last constructor that reads an ini file sets it for every instance.
   */
  protected static String defaultBtreeUpdate = "true";
  /**
   * Set by close; afterwards commit returns without writing anything.
   */
  private boolean closed = false;
  ClusterFormat tableSettings;
  private String directory;
  /**
   * In-memory mode skips the paging file and log recovery; only the first constructor sets it.
   */
  private boolean inMemory = false;

  public TableStore(PagedFile dataFile, String tableName,
                    ClusterFormat tableSettings, String directory,boolean inMemory) throws
    DatabaseException {
      this.inMemory = inMemory;
    this.dataFile = dataFile;
    this.tableName = tableName;
      String dataFileName = dataFile.getFileName();
    this.tableSettings = tableSettings;
    pageLayout = this.tableSettings.getCacheConfig();
    recordIndex = new Session(this, pageLayout, this.tableSettings);
    nextRowId = Long.MIN_VALUE;

    headerKey = new ClusterId(0, false);
    statistics = new TableStatistics();
    this.directory = directory;
    // An optional daffodildb.ini in the directory tunes this table: powerfile.<name> switches
    // logging, and clusters.read and clusters.write keys size the cache.
    String tableSettingsFile = this.directory + File.separator +
                      "daffodildb.ini";
    File tableSpecs = new File(tableSettingsFile);
    if (tableSpecs.exists()) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(tableSpecs);
        Properties prop = new Properties();
        prop.load(fis);
        // The key is built as powerfile. plus the table name, trimmed and lowercased; a missing
        // key leaves logging on, and any value other than true (ignoring case) turns it off.
        String str = prop.getProperty(("powerfile." + this.tableName).trim().toLowerCase());
        defaultBtreeUpdate = prop.getProperty("defaultbtreeupdate","true");
        powerFileEnabled = (str == null) ? true : str.equalsIgnoreCase("true");

        String writeCluster = prop.getProperty("clusters.write." +
                                               this.tableName.toLowerCase());
        if (writeCluster != null) {
          // Cluster counts below 75 are raised to 75: a setting of 40 becomes 75, while 200 stays
          // 200.
          int s = Integer.parseInt(writeCluster);
          s = (s < 75) ? 75 : s;
          pageLayout.setWriteClusters(s);
        }
        String readCluster = prop.getProperty("clusters.read." +
                                              this.tableName.toLowerCase());
        if (readCluster != null) {
          int s = Integer.parseInt(readCluster);
          s = (s < 75) ? 75 : s;
          pageLayout.setReadClusters(s);
        }
      }
      catch (Exception ex) {
        // Any failure here, such as a non-numeric cluster count, surfaces as DSE0 carrying the
        // cause's message.
        throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
      }
      finally {
        if (fis != null) {
          try {
            fis.close();
          }
          catch (IOException ignore) {
          }
        }
      }
    }
    else {
      powerFileEnabled = true;
    }
    pageLayout.setTableName(this.tableName);

    // Must run last, since it needs pageLayout, recordIndex and headerKey set above; create=true
    // makes openFiles build and truncate a paging file unless the store is in memory.
    initialize(dataFileName,true);
  }

  public TableStore(PagedFile dataFile, String tableName,
                    boolean powerFileEnabled,
                    ClusterFormat tableSettings, String directory) throws
     DatabaseException {
    this.dataFile = dataFile;
    this.tableName = tableName;
     String dataFileName = dataFile.getFileName();
    this.tableSettings = tableSettings;
    pageLayout = this.tableSettings.getCacheConfig();
    recordIndex = new Session(this, pageLayout, this.tableSettings);
    nextRowId = Long.MIN_VALUE;
    headerKey = new ClusterId(0, false);
    this.powerFileEnabled = powerFileEnabled;
    statistics = new
      TableStatistics();
    this.directory = directory;
    pageLayout.setTableName(this.tableName);
    // This path reads no ini file and uses fixed cache sizes of 200 read and 1000 write clusters.
    pageLayout.setReadClusters(200);
    pageLayout.setWriteClusters(1000);

    // With create=false the PageCache gets no paging file; inMemory keeps its false default, so
    // recoverLogs still runs when the file is reopened.
    initialize(dataFileName,false);
  }

  ClusterId
      addCluster(TransactionContext transactionContext,
                                           QualifiedIdentifier table) throws
      DatabaseException {
    return allocateCluster(transactionContext, table, false);
  }

  synchronized ClusterId allocateCluster(TransactionContext transactionContext,
                                      QualifiedIdentifier table, boolean temp) throws
      DatabaseException {
    // Reuses a freed cluster when the session has one (-1 means none); otherwise nextSlot 5 yields
    // cluster 5 and 6 is written to offset 0 at once, so a reopened file continues from 6.
    int rootid = recordIndex.getFreeCluster(transactionContext);
    if (rootid == -1) {
      rootid = nextSlot++;
      saveCounter();
    }
    ClusterId newclusterId = new ClusterId(rootid, temp);
    // The new page receives an empty header from writeHeader and is detached before its id is
    // returned.
    ClusterPage page = pageCache.allocatePage(transactionContext, newclusterId,
        temp);
    writeHeader(table, transactionContext, page);
    page.detach();
    return newclusterId;
  }

  TableCursor openCursor(QualifiedIdentifier tableName,
                                RecordCursor cursor) throws DatabaseException {
    ResultInfo info = cursor.getContext();
    // Each cursor gets its own page access, built from its ResultInfo and the shared pageLayout.
    PageAccess pageAccess = tableSettings.createPageAccess(info, pageLayout);
    return new TableCursor(cursor, pageAccess);
  }

  private void loadCounter() throws DatabaseException {
    // The counter is stored as a long and narrowed to int here.
    nextSlot = (int) dataFile.readLongAt(0L);
  }

  private void saveCounter() throws DatabaseException {
    dataFile.writeFully(0L, ByteCodec.encodeLongValue(nextSlot));
  }

  void writeHeader(QualifiedIdentifier tableName, TransactionContext ctx,
                   ClusterPage page) throws
      DatabaseException {

    // Lays out a fresh header: headerCode short at 0, zero shorts at shortLength and
    // 2*shortLength, zero int at 3*shortLength, zero longs at longLength+shortLength and
    // 2*longLength+shortLength, zero ints at 3*longLength+shortLength and sizeOffset; with
    // shortLength 2 and longLength 8 that is 0, 2, 4, 6, 10, 18, 26.
    byte[] shortport = ByteCodec.encodeShort(tableSettings.headerCode);
    byte[] zeroShort = ByteCodec.encodeShort( (short) 0);

    byte[] intport1 = ByteCodec.encodeInt(0);
    byte[] longportb = ByteCodec.encodeLong(0L);
    page.putBytes(0,                                   shortport);
    page.putBytes(tableSettings.shortLength,
        zeroShort);
    page.putBytes(2 * tableSettings.
        shortLength, zeroShort);
    page.putBytes(3 * tableSettings.
        shortLength, intport1);
    page.putBytes(tableSettings.longLength +
        tableSettings.shortLength,
        longportb);
    page.putBytes(2 * tableSettings.
        longLength +
        tableSettings.shortLength,
        longportb);
    page.putBytes(3 *
        tableSettings.
        longLength +
        tableSettings.
        shortLength, intport1);
    page.putBytes(pageLayout.sizeOffset,
        intport1);

  }

  private void flushCache(HashMap hashMap) throws DatabaseException {

    try {

      for (Iterator iter = hashMap.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iter.next();
        ClusterId id = (ClusterId) entry.getKey();
        WeakReference ref = (WeakReference) entry.getValue();
        ClusterPage page = (ClusterPage) ref.get();
        // A cleared weak reference means the page object was collected, so it is fetched again to
        // test its modified flag.
        if (page == null) {
          page = fetchPage(id, id.
                                           temporary);
        }

        if (page.isModified()) {
          // The offset is computed in long so large cluster numbers do not overflow int; cluster 3
          // with 4096-byte clusters lands at byte 12288.
          long pos = (long) id.getClusterNumber() * (long) pageLayout.
              clusterSize;
          dataFile.writeBytesAt(pos, page.getBytes());
          // Cleared after writing so a later commit does not write the same bytes again.
          page.setModified(false);
        }
        // Every id in the map leaves cacheList here, whether it was written or not.
        pageCache.cacheList.remove(id);

      }
    }
    catch (Exception ex) {
      // Any exception, including unchecked ones from the casts above, is wrapped as DSE0.
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});

    }

  }

  /**
   * creates new row id.
   *
   * @return Handle of row.
   */
  public TransactionContext newRow(
      ) throws
      DatabaseException {
    return new TableTransaction(this, nextRowId++);
  }

  /**
   * creates new row id with columnMetaData.
   *
   * @param columnMetaData Type of Record
   * @return Handle of row.
   */
  public TransactionContext newTypedRow(
      ArrayList columnMetaData) throws
      DatabaseException {
    return new TableTransaction(this, nextRowId++, columnMetaData);
  }

  private void initialize(String dataFileName, boolean create) throws
       DatabaseException {

    openFiles(dataFileName,create);

    // Reads the one-byte init flag from the header; false marks a file that createRootRecord has
    // never set up.
    boolean res = ByteCodec.decodeBoolean(dataFile.
                                        readFully(new byte[1],
        tableSettings.initFlagOffset));

    if (!res) {
      // New file: the root record and counter are written first, then ROOT_TABLE is located and
      // the session is flagged as newly created.
      createRootRecord();
      rootCursor = new IndexMaintainer(locate(CatalogConstants.ROOT_TABLE));
      recordIndex.setCreated(true);
      rootCursor.setIndexStore(recordIndex.
                                           getRoot(CatalogConstants.ROOT_TABLE, true));
    }
    else {
      // Existing file: logs are replayed before the counter and header are read, so both reflect
      // pages that the last commit logged but may not have finished flushing.
      recoverLogs(dataFileName);
      loadCounter();
      tableSettings.loadSession(recordIndex,
                                       null,
                                       pageCache.getPage(headerKey).
                                       getBytes(), tableName);
      rootCursor = new IndexMaintainer(locate(CatalogConstants.ROOT_TABLE));
      recordIndex.setCreated(false);
      rootCursor.setIndexStore(recordIndex.
                                           getRoot(CatalogConstants.ROOT_TABLE, false));
    }
  }

  private void openFiles(String dataFileName, boolean create) throws
       DatabaseException{
    try {
      File origFile = new File(dataFileName);
      File paginnParent = origFile.getParentFile();

      String name = origFile.getName();
      // Strips the extension to form the paging file name; a name with no dot makes substring
      // throw, and that exception is not wrapped as DSE2025.
      name = name.substring(0, name.lastIndexOf("."));

      RandomAccessFile psr = null;
      if (create && !inMemory) {
            File pagingFile = new File(paginnParent, tableSettings.getPagingFileName(name));
            psr = new RandomAccessFile(pagingFile, "rw");
            // Truncated to zero length so a new store starts with an empty paging file.
            psr.setLength(0L);
            pageCache = new
          PageCache(psr, this, pageLayout,
          tableSettings, directory);
      }
      else {
        pageCache = new
            PageCache(null, this, pageLayout,
            tableSettings, directory);
      }
      // The handler built from the data file name later opens and closes the power logs for
      // commit.
      fileHandler = tableSettings.createFileHandler(dataFileName);
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }
  }

  private void recoverLogs(String dataFileName) throws DatabaseException{
    if (inMemory) return;
    try{
      File origFile = new File(dataFileName);
      File paginnParent = origFile.getParentFile();
      // Every file accepted by LogFileFilter in the data file's directory is processed in turn.
      File [] logFiles = paginnParent.listFiles(new LogFileFilter());
      for (int i = 0; i < logFiles.length; i++) {
        RandomAccessFile file = new RandomAccessFile(logFiles[i],"r");
        try {
        file.seek(tableSettings.logOffset);
        // Only a non-empty log still starting with logMarker is replayed; commit overwrites that
        // byte with logEndMarker after the flush, so a finished commit leaves nothing to redo.
        if (file.length() > 0 && file.readByte() == tableSettings.logMarker){
          // Header as writePowerLog lays it out: total entry count, then the number of logged
          // pages, then one four-byte cluster number per logged page.
          int size = file.readInt();
          int clusters = file.readInt();
          byte buffer1[] = new byte[clusters*4];
          file.read(buffer1);
          byte buffer2[] = new byte[pageLayout.clusterSize];
          // Page images start after the header, whose length is entry count * 4 + 9; with 3
          // entries that is byte 21.
          file.seek(size * 4 + 9);
          // The j-th image is written back to cluster n at n * clusterSize, in the same order
          // writePowerLog stored them.
          for (int j = 0; j < clusters; j++) {
            int n = ByteCodec.decodeInt(buffer1,j*4);
            file.read(buffer2);
            long pos = (long)n * (long)pageLayout.clusterSize;
            dataFile.writeBytesAt(pos,buffer2);

          }
        }
        } finally {
          file.close();
        }
        // The log is deleted once read, whether or not it was replayed.
        logFiles[i].delete();
      }
    }catch(IOException e){
      e.printStackTrace();
      // A failure prints a trace and stops the open with DSE2025.
      throw     new DatabaseException("DSE2025", new Object[] {e.getMessage()});
    }
  }

  private void createRootRecord() throws DatabaseException {

    TransactionContext rootId = newRow();
          ClusterPage rootPage = pageCache.
        createPage(rootId, headerKey, false);
    // Setting the init flag makes the next initialize take the reopen path.
    rootPage.
                    putBytes(tableSettings.
                    initFlagOffset,
                    ByteCodec.toBytes(RowUtils.parseBoolean("true")));
    // Cluster 0 is the header, so the first data cluster is 1.
    nextSlot = 1;
    tableSettings.writeRootHeader(rootPage, this);
    tableSettings.loadSession(
                               recordIndex, rootId, rootPage.getBytes(), tableName);
    rootId.commit();
    // Saves nextSlot to offset 0 once the root page and session are set up.
    saveCounter();
  }

  public void allocateSlot(int rootid, ClusterPage page) throws DatabaseException {

    // Writes the current nextSlot as a long into two adjacent slots, at rootid*longLength and
    // (rootid+1)*longLength, then advances it; rootid 2 with longLength 8 fills bytes 16 and 24,
    // and the counter is not saved here.
    byte[] longBArray = ByteCodec.toBytes(new Long(nextSlot));
    page.
        putBytes(rootid * tableSettings.
        longLength, longBArray);
    page.
        putBytes((rootid + 1) * tableSettings.longLength,
          longBArray);
    nextSlot++;
  }

  void commit(HashMap hmap) throws DatabaseException {
    if (closed) {
      return;
    }

    RandomAccessFile file = null;

      if (powerFileEnabled) {
      // The order matters: log first, then data file, then end marker; if the process stops during
      // flushCache, the log still begins with logMarker and recoverLogs rewrites those pages on
      // the next open.
      file = fileHandler.openLogFile(pageLayout.clusterSize,inMemory);
      writePowerLog(hmap, file);
      flushCache(hmap);
      writeMarker(file);
      closeHandle(file);
    }
    else {
      // Without power logging, pages go straight to the data file with no redo copy.
      flushCache(hmap);
    }
  }

  ClusterPage fetchPage(ClusterId id, boolean checkForDirty) throws
      DatabaseException {
    return pageCache.fetchPage(id, checkForDirty);
  }

  ClusterPage fetchPageFor(TransactionContext transactionContext, ClusterId
                                          id) throws
      DatabaseException {
    return pageCache.getPageFor(transactionContext, id);
  }

  private void writeMarker(RandomAccessFile file) throws DatabaseException {

    try {
      // Overwriting the marker position with logEndMarker tells recoverLogs that this commit
      // finished.
      file.seek(tableSettings.logOffset);
      file.
          write(tableSettings.logEndMarker);
      } catch (IOException ex) {
        throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});

      }

  }

  private void closeHandle(RandomAccessFile file) throws DatabaseException {
    fileHandler.closeLogFile(file);
  }

  public Index getIndexRoot() throws DatabaseException {
    return recordIndex.getIndexRoot();
  }

  public void unregister(QualifiedIdentifier id) {
    recordIndex.unregister(id);
  }

  public synchronized Index find(QualifiedIdentifier id, BitSet bitSet)throws
      DatabaseException {
    return locate(id);
  }

  public void freeCluster(TransactionContext transactionContext,
                                        int rootid) throws DatabaseException {
    ClusterId cid = new ClusterId(rootid, false);
       // The page leaves the cache and its number joins the session free list, where later
       // allocations can pick it up.
       pageCache.removePage(cid);
    transactionContext.addCluster(cid);
    recordIndex.addFreeCluster(transactionContext, rootid);
  }

  public String getTableName() {
    return tableName;
  }

  public synchronized void register(QualifiedIdentifier id,
                                               Object indexColumnMetaDataData) throws
      DatabaseException {

    // Accepts either a ColumnSet, whose row buffer is used, or a RowBuffer itself; any other type
    // fails the cast.
    RowBuffer cmd = (indexColumnMetaDataData instanceof ColumnSet)?
                    (RowBuffer)((ColumnSet)indexColumnMetaDataData).getRowBuffer():
                    (RowBuffer)indexColumnMetaDataData;
    recordIndex.register(id, cmd);
  }

  public synchronized void drop(QualifiedIdentifier id) throws
      DatabaseException {
    recordIndex.drop(id);
  }

  public synchronized void rename(QualifiedIdentifier oldId,
                                             QualifiedIdentifier newId) throws
      DatabaseException {
    recordIndex.rename(oldId, newId);
  }

  /**
   * Returns the Index(iterator) of given index in file.
   *
   * @param id identifier of the index
   * @return the Index
   */
  public synchronized Index locate(QualifiedIdentifier id) throws
      DatabaseException {
    return recordIndex.locate(id);
  }

  byte[] readPage(int bid) throws DatabaseException {
    // Reads exactly one cluster: block 2 with a clusterSize of 4096 starts at byte 8192.
    long position = (long) bid * (long) pageLayout.clusterSize;
    byte bb[] = new byte[pageLayout.clusterSize];
    bb = dataFile.readBytesAt(bb,
        position);
    return bb;

  }

  /**
   * Creates Temporary Row
   *
   * @return Handle of row.
   */

  public TransactionContext newTemporaryRow() throws
      DatabaseException {
    return new TableTransaction(this, nextRowId++, true);
  }

  private void writePowerLog(HashMap map, RandomAccessFile file) throws DatabaseException {

    try {
      int count = map.size();
      // The header is sized for every map entry (one marker byte, two ints and four bytes per
      // entry), so 3 entries need 21 bytes even when fewer pages are modified.
      byte buffer1[] = new byte[count * 4 + 8 + 1];
      int pos = 0;
      buffer1[pos++] = tableSettings.logMarker;
      // At offset 1: total entry count, which recovery uses to find where the page images start.
      ByteCodec.writeInt(buffer1, pos, count);
      pos += 4;
      int count1 = 0;
      // page data follows the header block
      file.seek(buffer1.length);
      for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iter.next();
        ClusterId id = (ClusterId) entry.getKey();
        WeakReference ref = (WeakReference) entry.getValue();
        ClusterPage page = (ClusterPage) ref.get();
        if (page == null) {
          // A collected page is reloaded from the cache so its modified flag can still be tested.
          page = pageCache.loadCluster(id, id.temporary);
        }

        if (page.isModified()) {
          count1++;
          // pos advances before each write, so cluster numbers land at 9, 13, 17 and so on, right
          // after the two header ints.
          pos += 4;
          ByteCodec.writeInt(buffer1, pos, page.clusterId.getClusterNumber());
          file.write(page.getBytes());
        }
        else {
          // Unmodified pages need no logging and are dropped from cacheList here.
          pageCache.cacheList.remove(id);
        }
      }

      // At offset 5: the number of pages actually logged, known only after the loop.
      ByteCodec.writeInt(buffer1, 5, count1);
      file.seek(tableSettings.logOffset);
      // The header goes in last, so the marker byte appears only after every page image has been
      // written.
      file.write(buffer1);
    }
    catch (Exception ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }

  }

  public void releasePage(ClusterPage page) throws DatabaseException {
    pageCache.releasePage(page);
  }

  public TableStatistics getStatistics() {
    return statistics;
  }

  public void writeBytes(int position, byte[] buffer) throws DatabaseException {
    // Writes straight to the data file, bypassing the page cache and the power log.
    dataFile.writeFully(position,buffer);
  }

  public byte[] readBytes(int position, int size) throws DatabaseException {
    // Reads straight from the data file, not through the page cache.
    byte buffer[] = dataFile.
        readFully(new byte[size], position);
    return buffer;
  }

  byte[] readPageData(int blockid) throws DatabaseException {
    long position = (long) blockid * (long) pageLayout.
        clusterSize;

    // Same position and size as readPage, but read through readFully instead of readBytesAt.
    byte bb[] = new byte[pageLayout.clusterSize];
    bb = dataFile.
        readFully(bb, position);
    return bb;

  }
  
  public PageCache getPageCache(){
    return pageCache;
  }

  public void close() throws DatabaseException {
    try {
      // Closes the log handler, data file and cache in that order; closed is set only if all three
      // succeed, so after a failure commit still writes.
      fileHandler.close();
        dataFile.close();
        pageCache.close();
        closed = true;
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }

  }

  protected void finalize() throws DatabaseException {
    try {
      // Same release as close, run by the garbage collector, but closed is left unset.
      fileHandler.close();
        dataFile.close();
        pageCache.close();
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }

  }

  public ClusterPage newPage(TransactionContext ctx0) throws DatabaseException {
    // A temporary cluster with no table, its header laid out by writeHeader.
    return allocateClusterPage(ctx0,null,true);
  }

  public ClusterPage loadPage(TransactionContext ctx0,ClusterId clusterId) throws DatabaseException {
    return pageCache.loadPage(ctx0,clusterId,true);
  }

  public ClusterPage fetchCachedPage(ClusterId clusterId) throws DatabaseException {
    return pageCache.fetchPage(clusterId,true);
  }

  public ClusterId newRowKey(TransactionContext ctx0) throws DatabaseException {
    ClusterPage page = allocateClusterPage(ctx0,null,true);
    // Beyond writeHeader's fields, an int and a long are zeroed; with shortLength 2 and longLength
    // 8 they sit at bytes 30 and 34.
    page.putBytes(3 * tableSettings.longLength + 3 * tableSettings.shortLength,ByteCodec.encodeInt(0));
    page.putBytes(4 * tableSettings.longLength + tableSettings.shortLength,ByteCodec.encodeLong(0L));
    return page.getClusterId();
  }

  public CacheConfig getPageLayout(){
    return pageLayout;
  }

  ClusterId getRowKey(QualifiedIdentifier qi) throws DatabaseException{
    return recordIndex.getClusterId(qi);
  }

  /**
   * This method returns the Data File.
   * @return the Data File.
   */
  public PagedFile getFile() {
    return dataFile;
  }
  public double getCacheSize() throws DatabaseException {
    // Counts the pages tracked in cacheList, returned as a double.
    return pageCache.cacheList.size();
  }
  
  public HashMap getIndexMap(){
    return recordIndex.getIndexMap();
  }

  public ClusterFormat getSettings(){
    return tableSettings;
  }

  public boolean isPowerFileEnabled() {
    return powerFileEnabled;
  }

  public void setPowerFileEnabled(boolean powerFileEnabled){
    this.powerFileEnabled = powerFileEnabled;
  }

  ClusterPage appendCluster(TransactionContext transactionContext, QualifiedIdentifier table)
      throws DatabaseException {
    // Non-temporary counterpart of newPage, returning the page rather than the id that addCluster
    // returns.
    return allocateClusterPage(transactionContext, table, false);
  }

  /**
   * Same allocation as allocateCluster but returns the page rather than its id.
   */
  synchronized ClusterPage allocateClusterPage(TransactionContext transactionContext,
                                              QualifiedIdentifier table, boolean temp) throws DatabaseException {
    // Synchronized on this instance like allocateCluster, so two callers cannot take the same
    // nextSlot value.
    int rootid = recordIndex.getFreeCluster(transactionContext);
    if (rootid == -1) {
      rootid = nextSlot++;
      saveCounter();
    }

    ClusterId newclusterId = new ClusterId(rootid, temp);
    ClusterPage page = pageCache.allocatePage(transactionContext, newclusterId, temp);
    writeHeader(table, transactionContext, page);
    page.detach();
    return page;
  }

  public String getDirectory(){
    return directory;
  }

  public void rebuildIndex() throws DatabaseException{
     recordIndex.rebuild();
  }
  
  public IndexInfo getIndexInfo(){
    return recordIndex.getIndexInfo();
  }

  // ClusterStore, joined to the names above; a B-tree cluster is read as a FixedBtreeCluster
  public ClusterFormat getClusterFormat() {
    return getSettings();
  }

  public ClusterPage getClusterForWrite(TransactionContext ctx, ClusterId clusterId) throws DatabaseException {
    // Loads the page under the given context, then makes sure the cache holds it as a B-tree node.
    return asNode(loadPage(ctx, clusterId));
  }

  public ClusterPage getCluster(ClusterId clusterId) throws DatabaseException {
    return asNode(fetchCachedPage(clusterId));
  }

  public void deleteCluster(TransactionContext ctx, int clusterId) throws DatabaseException {
    freeCluster(ctx, clusterId);
  }

  private ClusterPage asNode(ClusterPage page) throws DatabaseException {
    // A page already held as a FixedBtreeCluster is returned unchanged.
    if (page instanceof FixedBtreeCluster)
      return page;
    // Otherwise its bytes and modified flag are copied into a new node and the cache entry is
    // replaced, so later lookups get the node.
    FixedBtreeCluster node = new FixedBtreeCluster(page.getClusterId(), pageLayout, tableSettings);
    node.setData(page.getBytes());
    node.setModified(page.isModified());
    pageCache.replacePage(node);
    return node;
  }
}
