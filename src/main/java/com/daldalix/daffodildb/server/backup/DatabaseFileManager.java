/*
 * Keeps a catalog of databases in a paged system file, and creates, opens, closes and drops the
 * database files listed in it, each kept under basePath in a folder named after the database plus
 * folderSuffix. Open stores are cached in the databases map, which getDatabase, closeDatabase,
 * dropDatabase and the open helpers share; every public method that touches the map is
 * synchronized. Each catalog lookup first gets the system store through
 * getDatabase(systemDbFolder), which formats the store and creates its tables on first use. It
 * then scans a catalog index row by row, comparing the encoded name with keyComparator.
 * createDatabase only sizes the file and writes the catalog row; getDatabase turns that row into
 * an open store; dropDatabase needs the database closed first.
 */
package com.daldalix.daffodildb.server.backup;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.ClusterErrors;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.NameCounter;
import com.daldalix.daffodildb.server.cache.Session;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.storage.TableColumns;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.api.DataStore;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.session.SessionContext;
import com.daldalix.daffodildb.server.storage.session.CollatorFactory;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.ValueRegistry;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseFileManager {

  /**
   * Root folder; a database named sales lives at basePath/sales<suffix>/sales.ddb.
   */
  private String basePath;
  /**
   * Open stores keyed by the exact name passed to getDatabase, with the catalog kept under
   * systemDbFolder; lookups here are case-sensitive.
   */
  private HashMap databases;
  /**
   * Serves as the catalog's folder name, as its key in databases, and as the name getDatabase
   * recognises (ignoring case) as the catalog.
   */
  private String systemDbFolder = "systemdatabase_Bk";
  /** Suffix of the folders of the listed databases: "_Bk" in a backup catalog, "" in a server's. */
  private String folderSuffix = "_Bk";
  /**
   * Passed to every TableStore this class opens.
   */
  private boolean readOnly = false;
  /**
   * Compares the first column of a catalog row with a name encoded by ByteCodec.getBytes; every
   * catalog scan here uses it.
   */
  private CollationComparator keyComparator;
  private ValueRegistry settings;

  public DatabaseFileManager(String databaseDir) {

    basePath = databaseDir;

    this.databases = new HashMap();

    keyComparator = new CollationComparator();

  }

  /**
   * The catalog of a server folder (also named CatalogWriter, RestoreController and SystemCatalog):
   * with suffix "" it lives in databaseDir/systemdatabase and lists databaseDir/name/name.ddb.
   */
  public DatabaseFileManager(String databaseDir, String folderSuffix) {
    this(databaseDir);
    this.folderSuffix = folderSuffix;
    // Runs after this(databaseDir) has set the defaults, so the catalog folder follows the suffix;
    // for example, suffix "" gives "systemdatabase".
    systemDbFolder = "systemdatabase" + folderSuffix;
  }

  /**
   * Writes a catalog row for a new database after checking that the name is not already listed.
   * The data file is created at its initial size here; it is formatted when it is first opened.
   */
  public synchronized void createDatabase(String name, String initialSize,
                                          int i, boolean jCache,
                                          boolean compressPageStorage,
                                          boolean encryptPageStorage,
                                          String language, String strength,
                                          String pageSize) throws
      DatabaseException {
    try {

      // For name "sales" with suffix "_Bk" this is basePath/sales_Bk/sales.ddb.
      String fullPath = basePath + File.separator + name + folderSuffix + File.separator +
          name + ".ddb";
      File file = new File(fullPath);
      file.getParentFile().mkdirs();
      // Mode "rw" creates a missing file with length 0, so from here on the file exists even if
      // the name turns out to be taken.
      RandomAccessFile io = new RandomAccessFile(new File(fullPath), "rw");
      try {

      // validates the size string; throws on an unparsable value
      long size = parseSize(initialSize);

      // Opens the catalog, formatting it and creating its tables if this is the first use.
      TableStore db = (TableStore) getDatabase(systemDbFolder);

      TableIndex name_indx = (TableIndex) db.locate(CatalogConstants._SYSDATABASE_NAME_INDEX);

      QueryCursor nameCursor = (QueryCursor) name_indx.getCursor();

      IndexMetadata idxmd = name_indx.getMetadata();

      // The name is encoded the same way as in getDatabase, dropDatabase and removeCatalogEntry,
      // so keyComparator can match it against the stored first column.
      DataValue dv1 = new DataValue(ByteCodec.getBytes(name, name.length(), false));

      // Walks the whole name index instead of seeking, stopping at the first equal name.
      if (nameCursor.first()) {
        do {
          DataValue dv2 = (DataValue) nameCursor.getColumnValue(0);

          if (keyComparator.compare(dv2, dv1) == 0) {
            // A listed name whose file is empty (including one just created by "rw" above) gives
            // DSE5579; a listed name with a non-empty file gives DSE314.
            if (file.exists() && file.length() == 0) {
              io.close();
              throw new DatabaseException("DSE5579", new Object[] {basePath});
            }

            io.close();
            throw new DatabaseException("DSE314", new Object[] {name});
          }

        }
        while (nameCursor.next());

      }

      // Only the name index is handed to newTypedRow here, whereas dropDatabaseEntries hands it
      // both catalog indexes.
      ArrayList indices = new ArrayList();
      indices.add(CatalogConstants._SYSDATABASE_NAME_INDEX);

      // the new file gets its initial size, so that opening it (which refuses an empty file)
      // formats it
      io.setLength(size);
      TransactionContext tranContext = db.newTypedRow(indices);
      try {
        // The order follows the DATABASE_INFO columns: databaseName, initialSize, databaseVersion
        // (the same string checkFileVersion reads), databaseCode, incrementFactor, unicodeSupport,
        // multiFileSupport, encryptionSupport, language, strength, pageSize.
        Object[] values = new Object[] {
            name, initialSize, "01.01.02.13", new Integer(1000), new
            Integer(i)
            , new Boolean(jCache), new Boolean(compressPageStorage),
            new Boolean(encryptPageStorage)
            , language, strength, pageSize
        };
        // Each value is converted to a DataValue using the column types and sizes from the index
        // metadata.
        nameCursor.insertRow(tranContext, RowUtils.toDataValues(idxmd.getColumnTypes(),
                                                                  values,
                                                                  idxmd.getColumnSizes()));

        tranContext.commit();
      }
      finally {
        // The transaction is released whether or not the commit ran.
        tranContext.release();
        io.close();
      }

      return;
      }
      finally {
        // Closes the file on every path, including failures in parseSize or getDatabase before the
        // inner try.
        io.close();
      }
    }
    catch (IOException ex) {
        // IOExceptions from opening or resizing the file become DSE2025 carrying the original
        // message.
        throw new DatabaseException("DSE2025",
            new Object[] {ex.getMessage()});
    }
  }

  /**
   * Returns the cached store if one exists; otherwise it opens the catalog or a listed database
   * and caches it, and throws DSE316 for an unlisted name.
   */
  public synchronized DataStore getDatabase(String name) throws
      DatabaseException {

    DataStore rs = (DataStore) databases.get(name);

    if (rs != null) {
      return rs;
    }

    // if database is systemdatabase
    if (systemDbFolder.equalsIgnoreCase(name)) {
      // The catalog is opened directly, because it cannot be looked up in itself.
      return openSystemDatabase();
    }

    // if database is user created
    TableStore sysdb = (TableStore) getDatabase(systemDbFolder);

    TableIndex name_indx = (TableIndex) sysdb.locate(CatalogConstants._SYSDATABASE_NAME_INDEX);

    QueryCursor nameCursor = (QueryCursor) name_indx.getCursor();

    DataValue dv1 = new DataValue(ByteCodec.getBytes(name, name.length(), false));

    // The full row is read here, not just column 0, because every option it holds is needed to
    // open the file.
    if (nameCursor.first()) {

      do {
        DataValue[] row = (DataValue[]) nameCursor.getRow();

        DataValue dv2 = row[0];

        if (keyComparator.compare(dv2, dv1) == 0) {

          IndexMetadata metadata = name_indx.getMetadata();
          // Converts the row into the option values that createDatabaseFromOptions reads by column
          // position.
          Object[] options = (Object[]) metadata.toObjects(row);

          return createDatabaseFromOptions(options, name, sysdb);
        }

      }
      while (nameCursor.next());

    }

    throw new DatabaseException("DSE316", new Object[] {name});

  }

  public synchronized void dropDatabase(String name) throws
      DatabaseException {

    // Any database still in the map counts as open, so closeDatabase must run before a drop.
    TableStore rs = (TableStore) databases.get(name);

    if (rs != null) {
      throw ClusterErrors.DATABASE_IN_USE;

    }
    TableStore sysdb = (TableStore) getDatabase(systemDbFolder);

    TableIndex name_indx = (TableIndex) sysdb.locate(CatalogConstants._SYSDATABASE_NAME_INDEX);

    QueryCursor nameCursor = (QueryCursor) name_indx.getCursor();

    DataValue dv1 = new DataValue(ByteCodec.getBytes(name, name.length(), false));
    boolean found = false;

    // Deletes the first matching DATABASE_INFO row together with the files, in one transaction.
    if (nameCursor.first()) {
      do {
        DataValue dv2 = (DataValue) nameCursor.getColumnValue(0);

        if (keyComparator.compare(dv2, dv1) == 0) {
          dropDatabaseEntries(nameCursor, name, sysdb);
          found = true;
          break;
        }

      }
      while (nameCursor.next());
    }

    // Unlike the name scan, this loop does not break, so every user row for the database is
    // deleted.
    try {
      TableIndex user_Name_indx = (TableIndex) sysdb.locate(
          CatalogConstants._SYSUSERS_DATABASE_INDEX);

      QueryCursor userNameCursor = (QueryCursor) user_Name_indx.getCursor();
      if (userNameCursor.first()) {
        do {
          DataValue dv3 = (DataValue) userNameCursor.getColumnValue(0);
          if (keyComparator.compare(dv3, dv1) == 0) {
            dropDatabaseEntries(userNameCursor, name, sysdb);
          }
        }
        while (userNameCursor.next());
      }
    }
    catch (DatabaseException ex) {
      // Only a DatabaseException with code DSE959 is ignored here, and the drop continues; any
      // other code is rethrown.
      if (!ex.getErrorCode().equalsIgnoreCase("DSE959")) {
        throw ex;
      }
    }
    // Thrown only after the user rows are handled, so the user rows of an unlisted name are still
    // removed before DSE316.
    if (!found) {
      throw new DatabaseException("DSE316", new Object[] {name});
    }
  }

  /**
   * Opens the system file, creating the catalog on first use: an empty file means "rw" has just
   * created it, so it is formatted and gets the catalog tables (createSystemTables). The collator
   * is always null here, so the plain paged file is opened.
   */
  private DataStore openSystemDatabase(
      ) throws DatabaseException {

    // The file name stays "systemdatabase.ddb" whatever the suffix; only the folder changes.
    String fullPath = basePath + File.separator + systemDbFolder + File.separator +
        "systemdatabase" + ".ddb";

    // parseSize("2 MB") gives 2 * 1048576 = 2097152, which is at least 1 MB, so it is used
    // unchanged.
    long totalPages = parseSize("2 MB");
    // Goes in the argument slot where createDatabaseFromOptions passes the stored cacheSize.
    int keyCounter = 20;

    TableStore file = null;

    try {
      File f_ = new File(fullPath);
      File parentFile = f_.getParentFile();
      parentFile.mkdirs();
      RandomAccessFile io = new RandomAccessFile(new File(fullPath), "rw");

      // Read after the "rw" open, so a file that did not exist reports 0 and is treated as new.
      boolean created = f_.length() == 0;

      SessionContext cpr = null;

      try {
      ClusterFormat ff = ClusterFormatFactory.getFormat(io);

      // Takes the format's own page size, or 16384 if it cannot be parsed; unlike user databases,
      // no range check is applied.
      int pageSize = parsePageSize(ff.getPageSize());
      ff.setPageSize(pageSize);

      PagedFile cf = null;
      if (cpr != null)
        cf = ff.openCollatedPagedFile(io, totalPages, fullPath, keyCounter, false, null, cpr,
                                  pageSize);
      else
        cf = ff.openPagedFile(io, totalPages, fullPath, keyCounter, false,
                                  null,pageSize);

      file = new TableStore(cf, "systemdatabase", ff, basePath,
                                          readOnly);
      }
      catch (DatabaseException e) {
        // Closes the handle before rethrowing, so a failed open does not keep the file open.
        io.close();
        throw e;
      }
      // The tables are created only after the store has opened, and only for a file that started
      // empty.
      if (created)
        createSystemTables(file);
    }
    catch (IOException ex) {
        throw new DatabaseException("DSE2025",
            new Object[] {ex.getMessage()});
    }

    // Later calls to getDatabase(systemDbFolder) return this instance from the map.
    databases.put(systemDbFolder, file);

    return file;

  }

  /**
   * The tables of a new catalog. DATABASE_INFO holds the row createDatabase writes, and
   * _SYSDATABASE_NAME_INDEX, through which this class reads it, is an index over its rows (the
   * same table under a second name), as _SYSUSERS_DATABASE_INDEX is over DATABASE_USERS (the users of each database, and which
   * of them owns it); USER_INFO keeps the server's users and passwords. The other tables are those the backup classes read without tolerating DSE959; their columns are
   * not known here.
   */
  private static void createSystemTables(TableStore store) throws DatabaseException {
    // Column sizes below are 0 for VARCHAR, 4 for INTEGER and 1 for BOOLEAN, and the last array
    // names the key column.
    int v = Datatype.VARCHAR, n = Datatype.INTEGER, b = Datatype.BOOLEAN;
    store.register(CatalogConstants.DATABASE_INFO, new TableColumns(new String[] {
        "databaseName", "initialSize", "databaseVersion", "databaseCode", "incrementFactor",
        "unicodeSupport", "multiFileSupport", "encryptionSupport", "language", "strength",
        "pageSize"}, new int[] {v, v, v, n, n, b, b, b, v, v, v},
        new int[] {0, 0, 0, 4, 4, 1, 1, 1, 0, 0, 0}, new String[] {"databaseName"}));
    Session.registerIndex(store, CatalogConstants._SYSDATABASE_NAME_INDEX, CatalogConstants.DATABASE_INFO);
    store.register(CatalogConstants.DATABASE_USERS, new TableColumns(new String[] {"databaseName",
        "userName", "owner"}, new int[] {v, v, b}, new int[] {0, 0, 1}, new String[] {"databaseName"}));
    Session.registerIndex(store, CatalogConstants._SYSUSERS_DATABASE_INDEX, CatalogConstants.DATABASE_USERS);
    store.register(CatalogConstants.USER_INFO, new TableColumns(new String[] {"userName", "password"},
        new int[] {v, v}, new int[] {0, 0}, new String[] {"userName"}));
    // These catalog tables are registered with null columns.
    QualifiedIdentifier[] tables = {CatalogConstants._SYSCATALOG_DATABASE_INDEX,
        CatalogConstants.TABLE_DESCRIPTORS, CatalogConstants.AUTO_INCREMENT_INFO,
        CatalogConstants.ENCRYPTION_KEYS, CatalogConstants.DATABASE_PROPERTIES};
    for (int i = 0; i < tables.length; i++)
      store.register(tables[i], null);
  }

  /**
   * Turns text such as "10 MB", "512K", "1 G" or "3" into bytes, reading a bare number as
   * megabytes; null means "2 MB".
   */
  private long parseSize(String sizeString) throws DatabaseException {

    if (sizeString == null) {
      sizeString = "2 MB"; //2MB;
    }
    sizeString = sizeString.trim();
    sizeString = sizeString.toUpperCase();
    long multiplier = 1024l * 1024l;
    long tSize = 0;
    try {
      // The number is the text before the first unit letter; for example, "10 MB" gives 10 *
      // 1048576 = 10485760.
      if (sizeString.endsWith("M") || sizeString.endsWith("MB")) {
        tSize = multiplier * Long.parseLong(sizeString.substring(0,
            sizeString.indexOf("M")).trim());
    }else if (sizeString.endsWith("G") || sizeString.endsWith("GB")) {
      tSize = (multiplier * 1024) * Long.parseLong(sizeString.substring(0,
          sizeString.indexOf("G")).trim());
    }else if (sizeString.endsWith("K") || sizeString.endsWith("KB")) {
      tSize = 1024l * Long.parseLong(sizeString.substring(0,
          sizeString.indexOf("K")).trim());
    }else {
        tSize = multiplier * Long.parseLong(sizeString.trim());
      }
    }catch (NumberFormatException ne) {
      // The fallback parses the text before the first "M" again; if that fails too, the exception
      // escapes unchecked.
      tSize = multiplier * Long.parseLong(sizeString.substring(0,
          sizeString.indexOf("M")).trim());
    }

    // Any result under 1 MB becomes 5 MB; for example, "512K" = 524288 returns 5242880.
    if (tSize < (multiplier)) {
      return (5 * multiplier);
    }
    else {
        return tSize;
    }
  }

  /**
   * Closes the store if it is open and forgets the name; an unknown name does nothing.
   */
  public synchronized void closeDatabase(String name) throws DatabaseException {
    TableStore db = (TableStore) databases.
        get(name);

    if (db != null) {
      db.close();
    }
    databases.remove(name);
  }

  private void deleteDatabaseFiles(String dbName,TransactionContext tran) throws
      DatabaseException {
    // Removes the _SYSCATALOG_DATABASE_INDEX row inside the caller's transaction; -1 means no row
    // matched.
    int nameHashCode = removeCatalogEntry(dbName,tran);
    String fullPath = basePath + File.separator + dbName + folderSuffix + File.separator + dbName +
        ".ddb";

    File file = new File(fullPath);

    // File.delete reports failure only through its return value, which is ignored here and for
    // every delete below.
    file.delete();

    // deleting *PowerFile.log files
    File directory = file.getParentFile();

    // listFiles returns null when the folder is missing or cannot be read, hence the null checks.
    File[] files = directory.listFiles(new PowerFileLogFilter());
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        files[i].delete();
      }
    }

    // deleting *.dat files
    if (nameHashCode != -1) {
      files = directory.listFiles(new DatFileFilter());
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          files[i].delete();
        }
      }
    }

    // deleting <<***.swp>> files
    File[] allFiles = directory.listFiles();

    if (allFiles != null) {
      for (int i = 0; i < allFiles.length; i++) {
        {
          if (allFiles[i].getName().endsWith(".swp")) {
            allFiles[i].delete();
          }
        }
      }
    }
    // A folder delete succeeds only when the folder is empty, so any file left behind keeps the
    // folder.
    directory.delete();
  }

  private int removeCatalogEntry(String dbName,TransactionContext tran) throws
      DatabaseException {
    TableIndex idx = (TableIndex) ((TableStore) getDatabase(systemDbFolder)).locate(
        CatalogConstants.
        _SYSCATALOG_DATABASE_INDEX);

    QueryCursor cursor = (QueryCursor) idx.getCursor();
    int nameHashCode = -1;
    DataValue dv1 = new DataValue(ByteCodec.getBytes(dbName, dbName.length(), false));

    if (cursor.first()) {
      do {
        DataValue[] row = (DataValue[]) cursor.getRow();
        DataValue dv2 = row[0];
        if (keyComparator.compare(dv2, dv1) == 0) {
          cursor.deleteRow(tran);
          // The row was read before deleteRow, so its second column is still available; its string
          // hash serves the caller only as a found-or-not result.
          nameHashCode = ByteCodec.getString(row[1].getBytes()).hashCode();
          break;
        }
      }
      while (cursor.next());
    }
    return nameHashCode;
  }

  private DataStore createDatabaseFromOptions(Object[] options,
      String dbName, TableStore sysdb) throws
      DatabaseException {

    // The values are indexed in the DATABASE_INFO column order written by createDatabase.
    Object[] values = RowUtils.toDescriptor(options);

    String dbDataFile = basePath + File.separator + dbName + folderSuffix + File.separator +
        dbName + ".ddb";

    long totalPages = parseSize((String) values[1]);
    // If column 4 comes back as an Integer, its hashCode is its int value.
    int cacheSize = values[4].hashCode();
    ( (Boolean) values[5]).booleanValue();
    boolean encryptPageStorage = ( (Boolean) values[6]).booleanValue();

    String language = (String) values[8];
    String strength = (String) values[9];

    // For example, "8192" passes the check below, "2048" fails with DSE2031, and unparsable text
    // becomes 16384, which passes.
    int pageSize = parsePageSize((String)values[10]);

    if (pageSize < 4096 || pageSize > 32768) {
      throw new DatabaseException("DSE2031", null);
    }

    TableStore file = null;

    try {
      File f_ = new File(dbDataFile);
      File parentFile = f_.getParentFile();
      parentFile.mkdirs();
      // creates the file if it does not exist
      RandomAccessFile io = new RandomAccessFile(new File(dbDataFile),
          "rw");

      // An empty file means it was missing and just created by "rw", or was never sized; the file
      // and its folder are removed (the folder only if empty), but the catalog row stays.
      if (f_.length() == 0) {
        io.close();
        f_.delete();
        parentFile.delete();
        throw new DatabaseException("DSE5579", new Object[] {basePath});
      }

      SessionContext cpr;
      try {
        cpr = createCollator(language, strength);

      ClusterFormat ff = ClusterFormatFactory.getFormat(io);

      ff.setPageSize(pageSize);

      //  cf - PagedFile cluster object.
      PagedFile cf = null;
      if (cpr != null)
        cf = ff.openCollatedPagedFile(io, totalPages, dbDataFile, cacheSize,
                                  encryptPageStorage,
                                  new NameCounter(sysdb), cpr, pageSize);
      else
        cf = ff.openPagedFile(io, totalPages, dbDataFile, cacheSize,
                                  encryptPageStorage,
                                  new NameCounter(sysdb),pageSize);

      file = new TableStore(cf, dbName, ff, basePath,
                                          readOnly);
      }
      catch (DatabaseException e) {
        io.close();
        throw e;
      }
    }
    catch (IOException ex) {
        throw new DatabaseException("DSE2025",
            new Object[] {ex.getMessage()});
    }

    // Cached under the requested name, so later getDatabase calls with that exact name skip the
    // catalog scan.
    databases.put(dbName, file);

    return file;

  }

  /**
   * Parses a page size, falling back to 16384 when it cannot be parsed.
   * @param pageSizeStr String
   * @return int
   */
  public int parsePageSize(String pageSizeStr) {
    int pageSize = 16384;
    try {
      // A null argument raises NullPointerException, which the catch below also turns into 16384.
      pageSize = Integer.parseInt(pageSizeStr.trim());
    }
    catch (Exception e) {
      pageSize = 16384;
    }
    return pageSize;
  }

  /**
   * Returns null when the language is "&lt;none&gt;".
   * @param language String
   * @param strength String
   * @return SessionContext
   * @throws DatabaseException
   */
  private SessionContext createCollator(String language, String strength) throws
      DatabaseException {
    SessionContext cpr = null;

    // Matched ignoring case, so "<NONE>" also gives no collator.
    if (!language.equalsIgnoreCase("<none>")) {
      cpr = CollatorFactory.getCollator(language, strength);
    }

    return cpr;
  }

  private void dropDatabaseEntries(QueryCursor cursor, String dbName,
                                   TableStore sysdb) throws
      DatabaseException {
    ArrayList indices = new ArrayList();
    indices.add(CatalogConstants._SYSDATABASE_NAME_INDEX);
    indices.add(CatalogConstants._SYSUSERS_DATABASE_INDEX);

    // Covers both catalog indexes, because the current row of either cursor may be deleted here.
    TransactionContext tran = sysdb.newTypedRow(indices);
        try {
          cursor.deleteRow(tran);
          deleteDatabaseFiles(dbName, tran);
          // Removed before the commit, so a failed commit still leaves the name out of the cache.
          databases.remove(dbName);
          tran.commit();
        }
        finally {
          // Runs even when the delete or the commit throws, in which case commit is skipped.
          tran.release();
        }
  }
  private void checkFileVersion(RandomAccessFile io) throws DatabaseException {
    try {
      io.seek(1100);
      byte[] b = new byte["01.01.02.13".length()];
      io.read(b);
      if (!"01.01.02.13".equalsIgnoreCase(
          new String(b))) {
          throw new DatabaseException("DSE2046", null);
      }
    }
    catch (IOException ex) {
        throw new DatabaseException("DSE0", new Object[] {ex.getMessage()
      });
    }
  }

  /**
   * deleteDatabaseFiles uses this to match names ending in "PowerFile.log"; the match is
   * case-sensitive.
   */
  class PowerFileLogFilter implements FilenameFilter {
    public boolean accept(File f, String s) {
      return s.endsWith("PowerFile.log");
    }

  }

  /**
   * deleteDatabaseFiles uses this for the .dat files; the match is case-sensitive, so ".DAT" is
   * kept.
   */
  class DatFileFilter implements FilenameFilter {
    public boolean accept(File f, String s) {
      return s.endsWith(".dat");
    }
  }

}
