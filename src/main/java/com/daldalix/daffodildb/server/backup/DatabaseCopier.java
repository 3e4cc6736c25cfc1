/*
 * Copies or moves a database of the running server into a backup area under a base path, keeping a
 * backup copy of the system catalog beside it. copyDatabase and moveDatabase both reject the
 * system database as source or target and validate the target name. Both then lock the system
 * database's paged file and use the backup catalog's state to decide whether to create the target
 * fresh or replace an existing one. updateSystemTables registers the target in the backup catalog
 * with the source's settings, key and procedures, and every successful path ends in
 * copyDatabaseFiles, which hands the open file handles to copyDataFiles. The storage field is set
 * at the start of each public call and read by copyDataFiles to pick the segment file naming
 * scheme.
 */
package com.daldalix.daffodildb.server.backup;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-call state lives in the storage field, so two copies run on one instance at the same time
 * would share it.
 */
public class DatabaseCopier {
  Database database;
  /**
   * Cluster format of the current source database, assigned by copyDatabase or moveDatabase before
   * any file is copied; copyDataFiles compares its version with 3.2 to name segment files.
   */
  ClusterFormat storage;

  /**
   * Only records the server database; storage stays null until a copy or move call sets it.
   */
  public DatabaseCopier(Database database) throws DatabaseException {
    this.database = database;
  }

  /**
   * Copies a database into a backup under the given base path.
   *
   * @param basePath String
   * @param copyFromDb String
   * @param copyTodb String
   * @param replace boolean
   */
  public void copyDatabase(String basePath, String copyFromDb, String copyTodb, boolean replace) throws DatabaseException {
    // Names are compared case-insensitively, so "SystemDatabase" is refused as well.
    if (copyFromDb.equalsIgnoreCase("systemdatabase")) {
      throw new DatabaseException("DSE5570", new Object[]{copyFromDb});
    }
    if (copyTodb.equalsIgnoreCase("systemdatabase")) {
      throw new DatabaseException("DSE5571", new Object[]{copyTodb});
    }
    // Validated before any store is opened, so a name like "../x" fails with DSE2049 without
    // touching disk.
    checkDatabaseName(copyTodb);
    TableStore fstore = (TableStore) database.getDatabaseStore("systemdatabase");
    TableStore tstore = (TableStore) database.getDatabaseStore(copyFromDb);
    // The source's format is stored now because copyDataFiles, reached later through
    // copyDatabaseFiles, reads its version.
    storage = tstore.getClusterFormat();
    TransactionContext systemDbCntxt = fstore.newRow();
    try {
      PagedFile pf = fstore.getFile();
      // All catalog and file work below runs while holding the monitor of the system database's
      // paged file, so copies or moves through this class wait for each other on it.
      synchronized (pf) {

        // When ensureBackup returns false, the backup catalog is cleared of system entries and of
        // every DATABASE_INFO row before the descriptor update and the file copy.
        if (!BackupManager.ensureBackup(pf, basePath, "systemdatabase")) {
          DatabaseFileManager dfm = new DatabaseFileManager(basePath);
          TableStore tS = (TableStore) dfm.getDatabase("systemdatabase_Bk");
          BackupManager.clearSystemEntries(tS);
          // remove every database entry from the backup catalog
          QueryCursor cursor = (QueryCursor) ( (TableIndex) tS.locate(
              CatalogConstants.DATABASE_INFO)).getCursor();
          // The typed row context is limited to DATABASE_INFO, the only table deleted from here.
          ArrayList list = new ArrayList();
          list.add(CatalogConstants.DATABASE_INFO);
          TransactionContext tC = null;
          try {
            tC = tS.newTypedRow(list);
            // On an empty table first() is false and nothing is deleted, but the commit in finally
            // still runs.
            boolean isNext = cursor.first();
            if (isNext) {
              do {
                cursor.delete(tC);
              }
              while (cursor.next());
            }
          }

          finally {
            tC.commit();
          }
          // updateTableDescriptor runs before the files are copied, so a failure in
          // copyDatabaseFiles happens after that update has been made.
          BackupManager.updateTableDescriptor(systemDbCntxt, fstore, basePath,
                                              copyFromDb, copyTodb);

          copyDatabaseFiles(fstore, tstore, basePath, copyFromDb, copyTodb);

        }

        else {
          DatabaseFileManager dfm = new DatabaseFileManager(basePath);
          TableStore tstoreBk = (TableStore) dfm.getDatabase("systemdatabase_Bk");
          // Stops with DSE5543 when the backup catalog's open flag reads false, before anything is
          // changed.
          checkDatabaseUsable(tstoreBk);
          TableIndex systemTabSync = (TableIndex) fstore.locate(
              CatalogConstants.DATABASE_INFO);
          try { // check if database already exists then throw exception.
            TableStore destinationCompStore = (TableStore) dfm.getDatabase(
                copyTodb);
            // Replacement needs both an existing target store and replace set; a null store or
            // replace=false raises DSE5567, which the catch below rethrows because only DSE316 is
            // handled there.
            if (destinationCompStore == null || !replace) {
              throw new DatabaseException("DSE5567", new Object[] {copyTodb});
            }
            else {
              // The target is closed before it is dropped, then rebuilt by the descriptor update
              // and the file copy.
              dfm.closeDatabase(copyTodb);
              dfm.dropDatabase(copyTodb);
              BackupManager.updateTableDescriptor(systemDbCntxt, fstore,
                  basePath, copyFromDb, copyTodb);
              copyDatabaseFiles(fstore, tstore, basePath, copyFromDb, copyTodb);

            }
          }
          catch (DatabaseException dex) {
            // DSE316 from any call in the try leads to the same update-and-copy as a fresh target;
            // every other code, DSE5567 included, is rethrown.
            if (dex.getErrorCode().equalsIgnoreCase("DSE316")) {
              BackupManager.updateTableDescriptor(systemDbCntxt, fstore,
                  basePath, copyFromDb, copyTodb);
              copyDatabaseFiles(fstore, tstore, basePath, copyFromDb, copyTodb);
            }
            else {
              throw dex;
            }
          }
          finally {
            systemDbCntxt.release();
          }
        }

      }

    }
    finally {
      systemDbCntxt.release();
    }
  }

  /**
   * Same checks and locking as copyDatabase, but the branch depends on whether the backup system
   * file exists, registration goes through updateSystemTables, and check plays the role of
   * replace.
   */
  public void moveDatabase(String basePath, String copyFromDb, String copyTodb, boolean check) throws DatabaseException {
    if (copyFromDb.equalsIgnoreCase("systemdatabase")) {
      throw new DatabaseException("DSE5570", new Object[] {copyFromDb});
    }
    if (copyTodb.equalsIgnoreCase("systemdatabase")) {
      throw new DatabaseException("DSE5571", new Object[] {copyTodb});
    }
    checkDatabaseName(copyTodb);
    TransactionContext systemDbCntxt = null;
    TableStore fstore = (TableStore) database.getDatabaseStore("systemdatabase");
    TableStore tstore = (TableStore) database.getDatabaseStore(copyFromDb);
    storage = tstore.getClusterFormat();
    systemDbCntxt = fstore.newRow();
    try {
      PagedFile pf = fstore.getFile();
      synchronized (pf) {
        RandomAccessFile file = pf.getFile();
        // For basePath "/bk" on Unix this is /bk/systemdatabase_Bk/systemdatabase.ddb, the same
        // layout copyDatabaseFiles builds for other databases.
        String backupName = basePath + File.separator +
            "systemdatabase" +
            "_Bk" + File.separator + "systemdatabase"
            + ".ddb";
        File backupFileName = new File(backupName);
        if (backupFileName.exists()) {
          DatabaseFileManager dfm = new DatabaseFileManager(basePath);
          TableStore tstoreBk = (TableStore) dfm.getDatabase("systemdatabase_Bk");
          checkDatabaseUsable(tstoreBk);
          TableIndex systemTabSync = (TableIndex) fstore.locate(
              CatalogConstants.DATABASE_INFO);

          try { // check if database already exists then throw exception.
            TableStore destinationCompStore = (TableStore) dfm.getDatabase(
                copyTodb);
            // As in copyDatabase, only an existing target with check set is dropped and rebuilt;
            // otherwise DSE5567 reaches the caller.
            if (destinationCompStore == null || !check) {
              throw new DatabaseException("DSE5567", new Object[] {copyTodb});
            }
            else {
              dfm.closeDatabase(copyTodb);
              dfm.dropDatabase(copyTodb);
              updateSystemTables(fstore, tstore, basePath, copyFromDb, copyTodb);
            }
          }
          catch (DatabaseException dex) {
            if (dex.getErrorCode().equalsIgnoreCase("DSE316")) {
              updateSystemTables(fstore, tstore, basePath, copyFromDb, copyTodb);
            }
            else {
              throw dex;
            }
          }
        }
        else {
          // With no backup system file yet, the live system database file or its segments are
          // copied to the backup path first, before any backup database is dropped or created.
          copyDataFiles(file, backupName, basePath, "systemdatabase", "systemdatabase",
                        pf.isMultiFile(),
                        pf.getSegments(),
                        pf.getSegmentCount());
          // When source and target names are equal ignoring case, only the source files are copied
          // and the catalog copied just before is left as it is.
          if (copyFromDb.equalsIgnoreCase(copyTodb)) {
            copyDatabaseFiles(fstore, tstore, basePath, copyFromDb, copyTodb);
            return;
          }
          else {
            DatabaseFileManager dfm = new DatabaseFileManager(basePath);
            // Otherwise the backup-area database named like the source is dropped before the
            // target is registered and its files copied.
            dfm.dropDatabase(copyFromDb);
            updateSystemTables(fstore, tstore, basePath, copyFromDb, copyTodb);
          }
        }
      }

    }
    finally {
      systemDbCntxt.release();
    }
  }

  /**
   * Copies the files of a database into its backup folder; failures are reported as DatabaseException.
   *
   * @param fstore TableStore
   * @param tS TableStore
   * @param basePath String
   * @param copyFromDb String
   * @param copyToDb String
   * @throws DatabaseException
   */
  private void copyDatabaseFiles(TableStore fstore, TableStore tS, String basePath,
                                 String copyFromDb, String copyToDb) throws
      DatabaseException {
    // The target is written to basePath/<copyToDb>_Bk/<copyToDb>.ddb; for a multi-file source,
    // copyDataFiles puts the segments in that same folder.
    String backupName2 = basePath + File.separator +
        copyToDb +
        "_Bk" + File.separator + copyToDb
        + ".ddb";
    TransactionContext systemDbCntxt = null;
    // A row context on the source store is held during the copy and released in finally even when
    // the copy fails.
    systemDbCntxt = tS.newRow();
    try {
      PagedFile spf = tS.getFile();
      // Locks the source's paged file so other code synchronized on it waits while its handles are
      // read.
      synchronized (spf) {
        RandomAccessFile file2 = spf.getFile();
        File backupFileName2 = new File(backupName2);
        copyDataFiles(file2, backupName2, basePath, copyFromDb, copyToDb,
                      spf.isMultiFile(),
                      spf.getSegments(),
                      spf.getSegmentCount());
      }
    }
    catch (Exception dex) {
      // DatabaseException passes through unchanged; any other exception becomes DSE0 carrying only
      // its message.
      if (dex instanceof DatabaseException)
        throw (DatabaseException) dex;
      throw new DatabaseException("DSE0", new Object[]{dex.getMessage()});
    }
    finally {
      systemDbCntxt.release();
    }
  }

  /**
   * Registers the target database in the system tables with the settings,
   * encryption key and procedures of the source database, then copies its files.
   *
   * @param systemTS TableStore
   * @param tS TableStore
   * @param basePath String
   * @param copyFromDb String
   * @param copyToDb String
   * @throws DatabaseException
   */
  private void updateSystemTables(TableStore systemTS,
                                  TableStore tS, String basePath,
                                  String copyFromDb, String copyToDb) throws
      DatabaseException {
    // find the entry of the source database in CatalogConstants.DATABASE_INFO
    TableIndex systemTabSync = (TableIndex) systemTS.locate(CatalogConstants.DATABASE_INFO);
    // Linear scan over the catalog keys; the first key column is compared with the encoded source
    // name through the collation comparator, and the first match wins.
    QueryCursor sqc = (QueryCursor) systemTabSync.getCursor();
    Object[] selectedEntry = null;
    // The encoded target name serves both for matching key columns in the new catalog and as the
    // new first key value of copied rows.
    DataValue dvDbL = new DataValue(ByteCodec.encodeString(copyToDb,
                                                copyToDb.
                                                length(), false));
    DataValue dvDb = new DataValue(ByteCodec.encodeString(copyFromDb,
                                               copyFromDb.length(),
                                               false));
    CollationComparator colComp = new CollationComparator();
    if (sqc.first()) {
      do {
        DataValue[] dvPrim = (DataValue[]) sqc.getKey();
        if (colComp.compare(dvPrim[0], dvDb) == 0) {
          Object[] newEntry = (Object[])systemTabSync.getMetadata().toObjects(dvPrim);
          selectedEntry = newEntry;
          break;
        }
      }
      while (sqc.next());
    }

    // Descriptor positions used: 1 format name, 5 to 7 the in-memory, encrypted and compressed
    // flags, 8 authorized name, 9 encryption type, 10 compression type.
    Object[] values = RowUtils.toDescriptor(selectedEntry);
    String formatName = (String) values[1];
    int formatVersion = values[4].hashCode();
    boolean isInMemory = ( (Boolean) values[5]).booleanValue();
    boolean isEncrypted = ( (Boolean) values[6]).booleanValue();
    boolean isCompressed = ( (Boolean) values[7]).booleanValue();
    String authorizedName = (String) values[8];
    String encryptionType = (String) values[9];
    String compressionType = (String) values[10];

    // encryption key of the source database
    DataValue key0 = null;
    // Only for encrypted sources is the key table scanned; the key is the second key column of the
    // row whose first column matches the source, and key0 stays null if none matches.
    if (isEncrypted) {
      TableIndex megaTabSync = (TableIndex) systemTS.locate(CatalogConstants.ENCRYPTION_KEYS);
      sqc = (QueryCursor) megaTabSync.getCursor();
      if (sqc.first()) {
        do {
          DataValue[] dvPrim = (DataValue[]) sqc.getKey();
          if (colComp.compare(dvPrim[0], dvDb) == 0) {
            Object obj = dvPrim[1].getBytes();
            byte[] byteKey = ByteCodec.toBytes(obj);
            key0 = new DataValue(byteKey);
            break;
          }
        }
        while (sqc.next());
      }

    }

    // procedures of the source database
    QueryCursor spsc = null;
    ArrayList spSet = null;
    TransactionContext spDbCntxt = null;
    try {
      // Every PROCEDURE_INFO key row of the source is collected whole; DSE959 is tolerated,
      // leaving spSet with whatever was gathered, while other codes propagate.
      QueryCursor procedureCursor = (QueryCursor) ( (TableIndex) systemTS.locate(CatalogConstants.PROCEDURE_INFO)).getCursor();
      spSet = new ArrayList();
      if (procedureCursor.first()) {
        do {
          DataValue[] dvPrim = (DataValue[]) procedureCursor.getKey();
          if (colComp.compare(dvPrim[0], dvDb) == 0) {
            spSet.add(dvPrim);
          }
        }
        while (procedureCursor.next());
      }
    }
    catch (DatabaseException d) {
      if (!d.getErrorCode().equalsIgnoreCase("DSE959"))
        throw d;
    }

    DatabaseFileManager dfm = new DatabaseFileManager(basePath);
    // The target is created in the backup area with the source's format, storage, encryption,
    // compression and authorization settings.
    dfm.createDatabase(copyToDb,
                     formatName,
                     formatVersion,
                     isInMemory,
                     isEncrypted,
                     isCompressed,
                     authorizedName,
                     encryptionType,
                     compressionType);
    // store the encryption key for the target database
    if (isEncrypted) {
      // Finds the target's row in the backup catalog's ENCRYPTION_KEYS and overwrites it with the
      // source key in its own committed context; if no row matches, nothing is written.
      TableStore sysTemTab = (TableStore) dfm.getDatabase("systemdatabase");
      TableIndex megaTabSync = (TableIndex) sysTemTab.locate(CatalogConstants.ENCRYPTION_KEYS);
      sqc = (QueryCursor) megaTabSync.getCursor();
      if (sqc.first()) {
        do {
          DataValue[] dvPrim = (DataValue[]) sqc.getKey();
          if (colComp.compare(dvPrim[0], dvDbL) == 0) {
            DataValue[] primValue = new DataValue[] {
                dvDbL, key0};
            TransactionContext tC = sysTemTab.newRow();
            try {
              sqc.update(tC, primValue);
              tC.commit();
            }
            finally {
              tC.release();
            }
            break;
          }
        }
        while (sqc.next());
      }
    }
    // copy the procedures to the target database
    if (spSet != null && spSet.size() > 0) {
      // Reached only when at least one procedure was found; DSE959 while opening the target's
      // procedure table skips the inserts instead of failing.
      spsc = null;
      spDbCntxt = null;
      TableStore store = (TableStore) dfm.getDatabase("systemdatabase");
      try {
        spsc = (QueryCursor) ( (TableIndex) store.locate(CatalogConstants.PROCEDURE_INFO)).getCursor();
        ArrayList list = new ArrayList();
        list.add(CatalogConstants.PROCEDURE_INFO);
        spDbCntxt = store.newTypedRow(list);
      }
      catch (DatabaseException d) {
        if (!d.getErrorCode().equalsIgnoreCase("DSE959"))
          throw d;
      }
      if (spsc != null && spDbCntxt != null) {
        for (int i = 0; i < spSet.size(); i++) {
          DataValue[] oj = (DataValue[]) spSet.get(i);
          // Each collected key row gets the target name in its first column and is inserted; the
          // arrays held in spSet are changed in place and all inserts share one commit.
          oj[0] = dvDbL;
          spsc.insert(spDbCntxt, oj);
        }
        spDbCntxt.commit();
      }
    }

    // Leftover files of the target under basePath/<target>/ are removed before the source files
    // are copied.
    deleteDatabaseFiles(copyToDb, basePath);
    copyDatabaseFiles(systemTS, tS, basePath, copyFromDb, copyToDb);
  }

  /**
   * Deletes the main and temporary files of a database and its folder.
   *
   * @param nameTo String
   * @param basePath String
   * @throws DatabaseException
   */
  private void deleteDatabaseFiles(String nameTo, String basePath) throws
      DatabaseException {
    // Re-checked so the paths built below stay one folder below basePath.
    checkDatabaseName(nameTo);
    // For target "arch" and base "/bk" this deletes /bk/arch/arch.ddb, then /bk/arch/temp.ddb,
    // then the folder; File.delete reports failure only through its ignored return value, and the
    // folder goes only if it is empty by then.
    String name = nameTo + File.separator + nameTo + ".ddb";
    name = basePath + File.separator + name;
    File toDelete = new File(name);
    toDelete.delete();
    File df = toDelete.getParentFile();
    String tempName = basePath + File.separator + nameTo + File.separator +
        "temp" + ".ddb";
    File toDelete2 = new File(tempName);
    toDelete2.delete();
    df.delete();
  }

  /**
   * Ensures that a database name denotes a single folder below the base path.
   *
   * @param name String
   * @throws DatabaseException
   */
  private static void checkDatabaseName(String name) throws DatabaseException {
    // Rejects null, empty, "." and "..", any '/' or platform separator, and any name File.getName
    // would change; "sales" passes, while "a/b" and ".." throw DSE2049.
    if (name == null || name.length() == 0 || name.equals(".") ||
        name.equals("..") || name.indexOf('/') >= 0 ||
        name.indexOf(File.separatorChar) >= 0 ||
        !new File(name).getName().equals(name)) {
      throw new DatabaseException("DSE2049", new Object[]{name});
    }
  }

  /**
   * checkDatabaseUsable
   *
   * @param tstoreBk TableStore
   * @throws DatabaseException
   */
  private void checkDatabaseUsable(TableStore tstoreBk) throws DatabaseException {
    // One byte at the open-flag offset is read (spDesc is its length); a false value stops the
    // copy with DSE5543.
    int spDesc = 1;
    byte[] a = tstoreBk.readBytes(tstoreBk.getPageLayout().openFlagOffset, spDesc);
    if (!ByteCodec.toBoolean(a)) {
      throw new DatabaseException("DSE5543", null);
    }

  }

  /**
   * Copies the main file and, for multi-file databases, all data files.
   *
   * @param obj RandomAccessFile
   * @param backupName String
   * @param basePath String
   * @param copyFromDb String
   * @param copyTodb String
   * @param multiFile boolean
   * @param hmap HashMap
   * @param dataFiles int
   * @throws DatabaseException
   */
  private void copyDataFiles(RandomAccessFile obj, String backupName, String basePath,
                             String copyFromDb,
                             String copyTodb,
                             boolean multiFile, HashMap hmap, int dataFiles) throws
      DatabaseException {
    // al records the segment names copied from open handles, so the numbered-file loop below does
    // not copy them again.
    ArrayList al = new ArrayList();
    String fileName = null;
    String tempName = backupName;
    String name = tempName;
    String tobcopied = copyFromDb;
    // Checked here too because copyTodb becomes part of every output file name.
    checkDatabaseName(copyTodb);

    File toDelete = new File(name);
    // Creates the backup folder and missing parents; mkdirs' result is unchecked, and a failure
    // surfaces when the output file is opened.
    toDelete.getParentFile().mkdirs();
    try {
      FileCopier fc = new FileCopier();
      // A single-file database copies straight from the given handle into backupName.
      if (!multiFile)
        fc.copyFile(obj, new RandomAccessFile(toDelete, "rw"));
      else {
        Iterator iterator = hmap.entrySet().iterator();

        // Segments go beside the main file: tempName becomes the folder part of backupName.
        tempName = name.substring(0, name.lastIndexOf(File.separator));
        while (iterator.hasNext()) {
          Map.Entry mapEntry = (Map.Entry) iterator.next();
          fileName = (String) mapEntry.getKey();
          RandomAccessFile currentPtr = (RandomAccessFile) mapEntry.getValue();
          // Entries with a null handle are skipped and not added to al, so the loop below copies
          // them from disk if their name matches a numbered file.
          if (currentPtr != null) {
            al.add(fileName);
            String copyName = "";
            // The segment named like the source is the main file and is renamed to <target>.ddb.
            if (fileName.equalsIgnoreCase(tobcopied))
              copyName = copyTodb + ".ddb";
            else {
              // Formats above 3.2 keep the segment name; older ones swap the source-name prefix,
              // so source "sales", segment "sales2", target "arch" gives "arch2.dat", which needs
              // each such name to start with the source name.
              if (storage.getVersion() > 3.2) {
                copyName = fileName + ".dat";
              }
              else {
                String indexName = fileName.substring(tobcopied.length(),
                    fileName.length());
                copyName = copyTodb + indexName + ".dat";
              }
            }

            String s = tempName + File.separator + copyName;
            fc.copyFile(currentPtr, new RandomAccessFile(new File(s), "rw"));
          }

        }
        // data files that are not open are read from the database folder
        for (int i = 1; i < dataFiles; i++) {
          // Numbered files run from 1 to dataFiles - 1; with dataFiles 3 the names checked are _1
          // and _2 in the newer format, or sales1 and sales2 in the older.
          String currentFile = null;
          if(storage.getVersion() > 3.2)
            currentFile = "_"+i;
          else
            currentFile = tobcopied + i;
          if (al.contains(currentFile)) {
            continue;
          }
          // Files not open are read from the live database folder under
          // database.getDatabasePath(), not from the backup area.
          File f = new File(database.getDatabasePath() + File.separator + tobcopied +
                            File.separator + currentFile + ".dat");
          RandomAccessFile rf = new RandomAccessFile(f,
              "rw");
          String trgtFileName = null;
          if(storage.getVersion() > 3.2){
            trgtFileName = "_"+i+".dat";
          }else{
            trgtFileName = copyTodb + i + ".dat";
          }

          String s = tempName + File.separator + trgtFileName;
          RandomAccessFile rf2 = null;
          // Both handles opened for this numbered file are closed in finally, even when the copy
          // throws.
          try {
            rf2 = new RandomAccessFile(new File(s), "rw");
            fc.copyFile(rf, rf2);
          }
          finally {
            rf.close();
            if (rf2 != null)
              rf2.close();
          }
        }

      }
    }
    catch (Exception ex) {
      // Any exception raised in the try, I/O errors while copying included, is rethrown as DSE0
      // with only the original message.
      throw new DatabaseException("DSE0", new Object[]{ex.getMessage()});
    }
  }

}
