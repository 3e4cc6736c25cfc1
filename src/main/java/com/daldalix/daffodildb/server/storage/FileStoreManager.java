package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.server.btree2.FlushableStore;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import com.daldalix.daffodildb.server.storage.interfaces.StoreManager;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * The stores of a folder: store NAME is the folder NAME/ holding the data file NAME.ddb (with its
 * paging file, power logs and daffodildb.ini). An open store is a StoreSession, kept until it is
 * dropped or cleared. createStore takes the page size from the property "pagesize" (default
 * 16384); a store that exists gives DSE314, one that does not DSE316.
 */
public class FileStoreManager implements StoreManager, FlushableStore {

  static final long INITIAL_SIZE = 2 << 20;
  static final int SEGMENT_PERCENT = 10;

  private File folder;
  private HashMap sessions = new HashMap();

  public FileStoreManager(File folder) {
    this.folder = folder;
  }

  public void createStore(String tableName, Properties properties) throws DatabaseException {
    File dir = new File(folder, tableName);
    if (dir.exists())
      throw new DatabaseException("DSE314", new Object[] {tableName});
    dir.mkdirs();
    String pageSize = properties == null ? null : properties.getProperty("pagesize");
    open(tableName, pageSize == null ? 16384 : Integer.parseInt(pageSize)).close();
  }

  public synchronized Object openStore(String tableName) throws DatabaseException {
    StoreSession session = (StoreSession) sessions.get(tableName);
    if (session != null)
      return session;
    if (!new File(new File(folder, tableName), tableName + ".ddb").exists())
      throw new DatabaseException("DSE316", new Object[] {tableName});
    session = new StoreSession(open(tableName, 0));
    sessions.put(tableName, session);
    return session;
  }

  public synchronized void dropStore(String tableName) throws DatabaseException {
    File dir = new File(folder, tableName);
    if (!dir.exists())
      throw new DatabaseException("DSE316", new Object[] {tableName});
    StoreSession session = (StoreSession) sessions.remove(tableName);
    if (session != null)
      session.close();
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++)
      files[i].delete();
    dir.delete();
  }

  /** Drops the store and creates it again empty, with the same page size. */
  public synchronized void clearStore(String tableName) throws DatabaseException {
    StoreSession session = (StoreSession) openStore(tableName);
    Properties properties = new Properties();
    properties.setProperty("pagesize", session.getTableStore().getSettings().getPageSize());
    dropStore(tableName);
    createStore(tableName, properties);
  }

  /** Commits what the open stores hold in their transactions. */
  public synchronized void flushChanges() throws DatabaseException {
    for (Iterator iter = sessions.values().iterator(); iter.hasNext(); )
      ( (StoreSession) iter.next()).flushChanges();
  }

  /** Opens the data file of the store; a new (empty) file is formatted with pageSize. */
  private TableStore open(String tableName, int pageSize) throws DatabaseException {
    File dir = new File(folder, tableName);
    File file = new File(dir, tableName + ".ddb");
    RandomAccessFile io = null;
    TableStore store = null;
    try {
      io = new RandomAccessFile(file, "rw");
      ClusterFormat format = ClusterFormatFactory.getFormat(io);
      if (io.length() == 0)
        format.setPageSize(pageSize);
      PagedFile pagedFile = format.openPagedFile(io, INITIAL_SIZE, file.getPath(), SEGMENT_PERCENT,
          false, null, Integer.parseInt(format.getPageSize()));
      store = new TableStore(pagedFile, tableName, format, dir.getPath(), false);
      return store;
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
    finally {
      if (store == null && io != null) {
        try {
          io.close();
        }
        catch (IOException ignored) {
        }
      }
    }
  }
}
