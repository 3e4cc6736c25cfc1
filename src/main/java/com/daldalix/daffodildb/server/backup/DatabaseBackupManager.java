/*
 * Backs up a database from the server path into a backup location, and restores backups either
 * into the server's own catalog or into a separate location. Each copy moves the .ddb file
 * together with its PowerFile.log and .dat companions and rewrites catalog rows. A restore reads
 * its settings from the DATABASE_INFO, DATABASE_PROPERTIES and DATABASE_USERS tables of the
 * systemdatabase_Bk store under the backup path. It creates the target database with those
 * settings, deletes the files just created and copies the backed-up file over them. Work on the
 * server catalog holds the lock of the server system store's file, restoreToLocation holds the
 * lock of the server object, and both restore paths recreate log.lg under the backup path before
 * starting. An existing target is replaced only when the overwrite flag is true; a DSE316 from
 * looking up the target leads to a copy or restore without any drop.
 */
package com.daldalix.daffodildb.server.backup;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Copies databases into a backup location and restores them from it.
 */
public class DatabaseBackupManager {
    /**
     * The server system (also named ServerSystemImpl) whose path, catalog and system database the
     * backup and restore methods use.
     */
    Database database;

    /**
     * Only keeps the server; nothing is opened or checked until a backup or restore method runs.
     */
    public DatabaseBackupManager(Database database) throws DatabaseException {
        this.database = database;
    }

    /**
     * Copies database destinationName from the server path into destinationPath as backup bkName,
     * with files under destinationPath/bkName_Bk, and records it through
     * BackupManager.updateTableDescriptor. The backup location must differ from the server path,
     * ignoring case, and both the source and the server system database must exist. It refuses
     * systemdatabase as the source and systemdatabase_Bk as the backup name, both without regard
     * to case.
     */
    public void restoreDatabase(String destinationPath, String destinationName, String bkName,
                                boolean everrwrite) throws DatabaseException {
        String currDBPath = database.getPath();
        if (currDBPath.equalsIgnoreCase(destinationPath))
            throw new DatabaseException("DSE5574", null);

        databaseExists(currDBPath, destinationName);
        if (destinationName.equalsIgnoreCase("systemdatabase"))
            throw new DatabaseException("DSE5570", new Object[] {destinationName});

        if (bkName.equalsIgnoreCase("systemdatabase_Bk"))
            throw new DatabaseException("DSE5571", new Object[] {bkName});

        // The server's live system store gives both the row transaction and the object used as the
        // lock.
        TableStore systemFileStore = (TableStore) database.getDatabase("systemdatabase");

        // The transaction is opened before the lock and released in the finally block on every
        // path, thrown exceptions included.
        TransactionContext transaction = systemFileStore.newRow();
        try {

            PagedFile systemStream = systemFileStore.getFile();
            // Locking the system store's file object makes this run one at a time with
            // restoreIntoServer, which locks the file object obtained by the same calls.
            synchronized (systemStream) {
                // When ensureBackup returns false, the backup location's systemdatabase_Bk is
                // reset first: BackupManager clears its entries, and every DATABASE_INFO row is
                // deleted and committed. Only then is the new descriptor written and the file
                // copied.
                if (!BackupManager.ensureBackup(systemStream, destinationPath, "systemdatabase")) {
                    TableStore bckSystemFileStore = (TableStore) new DatabaseFileManager(destinationPath).getDatabase("systemdatabase_Bk");
                    BackupManager.clearSystemEntries(bckSystemFileStore);
                    TableIndex systemController = (TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_INFO);
                    QueryCursor systemCurs = (QueryCursor) systemController.getCursor();

                    ArrayList columns = new ArrayList();
                    columns.add(CatalogConstants.DATABASE_INFO);
                    TransactionContext systemFileTransaction = bckSystemFileStore.newTypedRow(columns);
                    // If first() returns false the table is empty, so nothing is deleted and the
                    // commit below runs on an empty transaction.
                    if (systemCurs.first()) {
                        do {
                            systemCurs.delete(systemFileTransaction);
                        }
                        while (systemCurs.next());
                    }
                    systemFileTransaction.commit();
                    BackupManager.updateTableDescriptor(transaction, systemFileStore, destinationPath, destinationName, bkName);
                    copyDatabaseToBackup(currDBPath, destinationPath, destinationName, bkName);
                } else {
                    // Otherwise the backup system store must carry a true open flag, checked by
                    // checkFileStore, before the existing backup is looked at.
                    DatabaseFileManager dbController = new DatabaseFileManager(destinationPath);
                    checkFileStore( (TableStore) dbController.getDatabase("systemdatabase_Bk"));
                    try {
                        TableStore fileStore = (TableStore) dbController.getDatabase(bkName);
                        // A backup that is found is replaced only when everrwrite is true.
                        // Example: bkName is found and everrwrite is false, so DSE5567 is thrown,
                        // and the catch below rethrows it because its code is not DSE316.
                        if ((fileStore == null ) || everrwrite == false)
                            throw new DatabaseException("DSE5567", new Object[] {bkName});
                        else {
                            // The backup is closed before it is dropped; then the descriptor is
                            // rewritten and the files are copied afresh.
                            dbController.closeDatabase(bkName);
                            dbController.dropDatabase(bkName);
                            BackupManager.updateTableDescriptor(transaction, systemFileStore, destinationPath, destinationName, bkName);
                            copyDatabaseToBackup(currDBPath, destinationPath, destinationName, bkName);
                        }
                    } catch (DatabaseException ex) {
                        // A DSE316 from getDatabase sends the call down the same
                        // descriptor-then-copy path without closing or dropping anything. Every
                        // other code propagates.
                        if (ex.getDseCode().equalsIgnoreCase("DSE316")) {
                            BackupManager.updateTableDescriptor(transaction, systemFileStore, destinationPath, destinationName, bkName);
                            copyDatabaseToBackup(currDBPath, destinationPath, destinationName, bkName);
                        } else
                            throw ex;
                    }

                }

            }
        } finally {
            transaction.release();
        }
    }

    /**
     * Rebuilds backup bkName, held under databaseCurrentPath, as database bkDatabaseName under
     * resPath, and gives resPath its own system database when it has none. The lock on the server
     * object is held for the whole call, so calls that share one Database run one after another.
     */
    public void restoreToLocation(String databaseCurrentPath, String resPath, String bkName, String bkDatabaseName,
                  boolean overWrite) throws DatabaseException {

        synchronized (database) {

            RandomAccessFile rdfile = null;
            PagedFile out = null;
            try {

                // log.lg under the backup path is deleted and reopened empty first; the finally
                // block closes the handle.
                rdfile = recreateLogFile(databaseCurrentPath);

                // Example: databaseCurrentPath /bk gives /bk/systemdatabase_Bk/systemdatabase.ddb,
                // the backup's system file.
                String backupSystemFileName = ( ( ( databaseCurrentPath + File.separator) + "systemdatabase") +
                                                "_Bk");
                backupSystemFileName = ( ( ( backupSystemFileName + File.separator) + "systemdatabase") +
                                         ".ddb");
                File checkSystem = new File(backupSystemFileName);

                // Example: resPath /res gives /res/systemdatabase/systemdatabase.ddb; whether that
                // file exists decides between the two branches.
                String systemFileName = ( ( ( resPath + File.separator) + "systemdatabase") +
                                   File.separator);
                systemFileName = ( ( systemFileName + "systemdatabase") + ".ddb");

                // With no system database yet at resPath, the backup system file is copied there
                // and its DATABASE_INFO is emptied before the backup is restored into it.
                if (!new File(systemFileName).exists()) {
                    // copyDataFiles also brings over the PowerFile.log and .dat files beside the
                    // source, renaming after bkDatabaseName those whose names do not start with
                    // "_".
                    copyDataFiles(backupSystemFileName, systemFileName, resPath, bkDatabaseName);
                    TableStore systemFileStore = (TableStore) new DatabaseFileManager(resPath, "").getDatabase("systemdatabase");

                    TableIndex resSystemController = (TableIndex) systemFileStore.locate(CatalogConstants.DATABASE_INFO);
                    ArrayList columns = new ArrayList();
                    columns.add(CatalogConstants.DATABASE_INFO);
                    QueryCursor resSystemCurs = (QueryCursor) resSystemController.getCursor();
                    TransactionContext resSystemFileTranction = systemFileStore.newTypedRow(columns);

                    if (resSystemCurs.first()) {
                        do {
                            resSystemCurs.delete(resSystemFileTranction);
                        }
                        while (resSystemCurs.next());
                    }
                    resSystemFileTranction.commit();
                    restoreFromBackupStore(databaseCurrentPath, resPath, bkName, bkDatabaseName);
                } else {

                    DatabaseFileManager resdbController = new DatabaseFileManager(resPath, "");
                    // An existing system database at resPath must have its open flag set, or
                    // DSE5543 is thrown.
                    checkFileStore( (TableStore) resdbController.getDatabase("systemdatabase"));

                    try {
                        TableStore fileStore = (TableStore) resdbController.getDatabase(bkDatabaseName);
                        // An existing target is closed, dropped and restored again, and only when
                        // overWrite is true. Otherwise DSE5566.
                        if (fileStore != null && overWrite == true) {
                            resdbController.closeDatabase(bkDatabaseName);
                            resdbController.dropDatabase(bkDatabaseName);
                            restoreFromBackupStore(databaseCurrentPath, resPath, bkName, bkDatabaseName);
                        } else

                            throw new DatabaseException("DSE5566", new Object[] {bkDatabaseName});
                    } catch (DatabaseException ex) {
                        // A DSE316 from the lookup leads straight to the restore without a drop.
                        // Other codes propagate, DSE5566 from just above included.
                        if (ex.getDseCode().equalsIgnoreCase("DSE316")) {
                            restoreFromBackupStore(databaseCurrentPath, resPath, bkName, bkDatabaseName);
                        } else
                            throw ex;
                    }
                }

            } finally {
                // A failure while closing the log handle throws DSE5564, and that exception
                // replaces any exception already on its way out.
                try {
                    if (rdfile != null) {
                        rdfile.close();
                    }
                } catch (Exception e) {
                    throw new DatabaseException("DSE5564",
                                                  new Object[] {e.getMessage()});
                }
            }
        }
    }

    /**
     * The source file is location/name/name.ddb and the target is resPath/bkName_Bk/bkName.ddb.
     * Example: location /srv, name sales, resPath /bk and bkName mon copy /srv/sales/sales.ddb to
     * /bk/mon_Bk/mon.ddb, with the companion files renamed after mon.
     */
    private void copyDatabaseToBackup(String location, String resPath, String name, String bkName) throws DatabaseException {

        location = ( ( ( location + File.separator) + name) + File.separator);
        location = ( ( location + name) + ".ddb");

        String backupFile = ( ( ( resPath + File.separator) + bkName) + "_Bk");
        backupFile = ( ( ( backupFile + File.separator) + bkName) + ".ddb");
        this.copyDataFiles(location, backupFile, resPath, bkName);
    }

    /**
     * Works the other way from copyDatabaseToBackup: location/name_Bk/name.ddb is copied to
     * resPath/bkName/bkName.ddb. Example: location /bk, name mon, resPath /res and bkName sales
     * copy /bk/mon_Bk/mon.ddb to /res/sales/sales.ddb.
     */
    private void copyBackupToDatabase(String location, String resPath, String name, String bkName) throws
            DatabaseException {
        location = ( ( ( location + File.separator) + name
                       + "_Bk") + File.separator);
        location = ( ( location + name) + ".ddb");

        String databaseFile = ( ( resPath + File.separator) + bkName);
        databaseFile = ( ( databaseFile + File.separator) + bkName) + ".ddb";
        this.copyDataFiles(location, databaseFile, resPath, bkName);
    }

    /**
     * Restores backup name, described in currDbPath's systemdatabase_Bk, as database bkName under
     * resPath. The order matters: the database is first created with the backed-up settings so
     * that resPath's catalog knows it, then its cache size and user rows are put in place. Only
     * after that are the newly created files deleted and the backup copied over them.
     */
    private void restoreFromBackupStore(String currDbPath, String resPath, String name, String bkName) throws
            DatabaseException {
        TableStore bckSystemFileStore = (TableStore) new DatabaseFileManager(currDbPath).getDatabase("systemdatabase_Bk");

        TableIndex systemController = (TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_INFO);
        QueryCursor systemCurs = (QueryCursor) systemController.getCursor();
        Object vals[] = null;
        // searchValue keys rows for the new database bkName; name1 keys the backup's own rows in
        // systemdatabase_Bk.
        DataValue searchValue = new DataValue(ByteCodec.stringToBytes(bkName, bkName.length(),
                false));
        DataValue name1 = new DataValue(ByteCodec.stringToBytes(name, name.length(), false));
        CollationComparator com = new CollationComparator();

        // Scans DATABASE_INFO in order for the first row whose first column compares equal to the
        // backup name under CollationComparator. vals stays null when no row matches.
        if (systemCurs.first()) {
            do {
                DataValue[] sValue = (DataValue[]) systemCurs.getColumnValues();
                if (com.compare(sValue[0], name1) == 0) {

                    vals = (Object[]) systemController.getMetadata().toObjects(sValue);
                    break;
                }
            }
            while (systemCurs.next());
        }

        // The descriptor is read by position: 1 path, 4 page size, then 5 encr, 6 compress, 7
        // isDTS, 8 lan, 9 collation and 10 caseSen. hashCode() on element 4 gives its int value
        // when that element is an Integer.
        Object[] colsValue = RowUtils.toDescriptor(vals);
        String databasePath = (String) colsValue[1];
        int PageSize = colsValue[4].hashCode();
        boolean encr = ( (Boolean) colsValue[5]).booleanValue();
        boolean compress = ( (Boolean) colsValue[6]).booleanValue();
        boolean isDTS = ( (Boolean) colsValue[7]).booleanValue();
        String lan = (String) colsValue[8];
        String collation = (String) colsValue[9];
        String caseSen = ( String) colsValue[10];
        int cacheSize = 0;
        // A cache size is read only for compressed databases; for the others it stays 0 and is
        // never written. The value comes from the second column of the DATABASE_PROPERTIES row
        // keyed by the backup name, decoded by ByteCodec.bytesToInteger.
        if (compress) {
            QueryCursor syscurs = (QueryCursor) ((TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_PROPERTIES)).getCursor();
            if (syscurs.first()) {
                do {
                    DataValue[] dbprop = (DataValue[]) syscurs.getColumnValues();
                    if (com.compare(dbprop[0], name1) == 0) {
                        cacheSize = ByteCodec.bytesToInteger(dbprop[1].getBytes()).hashCode();
                        break;
                    }
                }
                while (syscurs.next());
            }
        }

        QueryCursor dbUsCurs = null;
        ArrayList dbUsCol = null;
        // The backup's user rows for the backup name are gathered before the new database exists.
        // A DSE959 from locating or scanning DATABASE_USERS is ignored, which leaves the list
        // empty or holding the rows read so far.
        try {
            TableIndex dbUSController = (TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_USERS);
            dbUsCurs = (QueryCursor) dbUSController.getCursor();
            dbUsCol = new ArrayList();
            if (dbUsCurs.first()) {
                do {
                    DataValue[] dbUsers = (DataValue[]) dbUsCurs.getColumnValues();
                    if (com.compare(dbUsers[0], name1) == 0) {
                        dbUsCol.add(dbUsers);
                    }
                }
                while (dbUsCurs.next());
            }
        } catch (DatabaseException ex) {
            if (!ex.getDseCode().equalsIgnoreCase("DSE959")) {
                throw ex;
            }
        }

        DatabaseFileManager resdbController = new DatabaseFileManager(resPath, "");
        // Creating the database here registers bkName in resPath's catalog and lays out fresh
        // files, which deleteDatabaseFiles removes further down.
        resdbController.createDatabase(bkName, databasePath, PageSize, encr, compress, isDTS,
                                          lan, collation, caseSen);

        // The new database's properties row, keyed by bkName, is updated in its own transaction
        // with the cache size read from the backup.
        if (compress) {
            TableStore databaseFileStore = (TableStore) resdbController.getDatabase("systemdatabase");
            TableIndex databaseSystemController = (TableIndex) databaseFileStore.locate(
                    CatalogConstants.DATABASE_PROPERTIES);
            QueryCursor databaseSystemCurs = (QueryCursor) databaseSystemController.getCursor();
            if (databaseSystemCurs.first()) {
                do {
                    DataValue[] databaseVals = (DataValue[]) databaseSystemCurs.getColumnValues();
                    if (com.compare(databaseVals[0], searchValue) == 0) {
                        TransactionContext databaseSystemTransaction = databaseFileStore.newRow();
                        databaseSystemCurs.update(
                                databaseSystemTransaction,
                                new DataValue[] {searchValue,
                                              new DataValue(ByteCodec.integerToBytes(
                                                      new Integer(cacheSize)))});
                        databaseSystemTransaction.commit();
                        break;
                    }
                }
                while (databaseSystemCurs.next());
            }
        }

        // Rows already filed under bkName are deleted, and the backup's rows are inserted with
        // their first column set to bkName. All of this runs in one typed-row transaction that is
        // committed at the end. If DSE959 strikes before that transaction exists, existTr stays
        // null and no row is inserted.
        if (dbUsCol != null && dbUsCol.size() > 0) {
            TableStore databaseFileStore = (TableStore) resdbController.getDatabase("systemdatabase");
            QueryCursor existDbUsCurs = null;
            TransactionContext existTr = null;
            try {
                TableIndex databaseSystemController = (TableIndex) databaseFileStore.locate(
                        CatalogConstants.DATABASE_USERS);
                existDbUsCurs = (QueryCursor) databaseSystemController.getCursor();
                ArrayList columns = new ArrayList();
                columns.add(CatalogConstants.DATABASE_USERS);
                existTr = databaseFileStore.newTypedRow(columns);

                if (existDbUsCurs.first()) {
                    do {
                        DataValue computerName = (DataValue) existDbUsCurs.getColumnValue(0);
                        if (com.compare(computerName, searchValue) == 0) {
                            existDbUsCurs.delete(existTr);
                        }
                    }
                    while (existDbUsCurs.next());
                }
            } catch (DatabaseException ex) {
                if (!ex.getDseCode().equalsIgnoreCase("DSE959")) {
                    throw ex;
                }
            }
            if (existTr != null) {
                for (int i = 0; i < dbUsCol.size(); i++) {
                    DataValue[] dbUsers = (DataValue[]) dbUsCol.get(i);
                    // Element 0 of the gathered array is overwritten in place, so the row is filed
                    // under the new name.
                    dbUsers[0] = searchValue;
                    existDbUsCurs.insert(existTr, dbUsers);
                }
                existTr.commit();
            }
        }

        // deleteDatabaseFiles removes the new .ddb and temp.ddb, and removes the directory only if
        // it is empty; copyBackupToDatabase then writes the backed-up .ddb in their place.
        deleteDatabaseFiles(bkName, resPath);
        copyBackupToDatabase(currDbPath, resPath, name, bkName);
    }

    /**
     * tempSystemFile is the backup name used to find the settings. name is the database created in
     * the catalog and in the server path, with the user rows given (those of the database it
     * replaces; for a new one, those the backup carries).
     */
    private void restoreIntoCatalog(String currDbPath, String tempSystemFile,
                                      String name, DatabaseFileManager systemCatalog,
                                      ArrayList users) throws
            DatabaseException {

        // The settings come from currDbPath's systemdatabase_Bk, keyed by tempSystemFile. The user
        // rows come from there too when users is null, which is what restoreIntoServer passes when
        // it found no database to replace.
        TableStore bckSystemFileStore = (TableStore) new DatabaseFileManager(currDbPath).getDatabase("systemdatabase_Bk");
        if (users == null)
            users = databaseUsers(bckSystemFileStore, tempSystemFile);

        TableIndex systemController = (TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_INFO);
        QueryCursor systemCurs = (QueryCursor) systemController.getCursor();
        Object vals[] = null;
        DataValue searchValue = new DataValue(ByteCodec.stringToBytes(tempSystemFile,
                tempSystemFile.length(), false));
        DataValue name1 = new DataValue(ByteCodec.stringToBytes(name, name.length(), false));
        CollationComparator com = new CollationComparator();

        // The same scan as in restoreFromBackupStore, here matched on tempSystemFile, the backup's
        // name.
        if (systemCurs.first()) {
            do {
                DataValue[] sValue = (DataValue[]) systemCurs.getColumnValues();
                if (com.compare(sValue[0], searchValue) == 0) {

                    vals = (Object[]) systemController.getMetadata().toObjects(sValue);
                    break;
                }
            }
            while (systemCurs.next());
        }
        // The same positional reading: 1 path, 4 page size through hashCode(), 5 to 7 the flags,
        // and 8 to 10 the lan, collation and caseSen strings.
        Object[] colsValue = RowUtils.toDescriptor(vals);
        String databasePath = (String) colsValue[1];
        int PageSize = colsValue[4].hashCode();
        boolean encr = ( (Boolean) colsValue[5]).booleanValue();
        boolean compress = ( (Boolean) colsValue[6]).booleanValue();
        boolean isDTS = ( (Boolean) colsValue[7]).booleanValue();
        String lan = (String) colsValue[8];
        String collation = (String) colsValue[9];
        String caseSen = ( String) colsValue[10];
        int cacheSize = 0;
        if (compress) {
            QueryCursor syscurs = (QueryCursor) ((TableIndex) bckSystemFileStore.locate(CatalogConstants.DATABASE_PROPERTIES)).getCursor();
            if (syscurs.first()) {
                do {
                    DataValue[] dbprop = (DataValue[]) syscurs.getColumnValues();
                    if (com.compare(dbprop[0], searchValue) == 0) {
                        cacheSize = ByteCodec.bytesToInteger(dbprop[1].getBytes()).hashCode();
                        break;
                    }
                }
                while (syscurs.next());
            }
        }

        // The catalog entry, cache size and user rows go in before any file is touched, so the
        // files created for name are the ones deleted next.
        createDatabaseEntry(systemCatalog, tempSystemFile, name, databasePath,
                                 PageSize, encr,
                                 compress, isDTS, lan,
                                 collation,
                                 caseSen, users, cacheSize);

        // The files go to the server's own path, not to currDbPath: serverPath/name/name.ddb is
        // cleared and replaced with currDbPath/tempSystemFile_Bk/tempSystemFile.ddb.
        String serverPath = database.getPath();
        deleteDatabaseFiles(name, serverPath);
        copyBackupToDatabase(currDbPath, serverPath, tempSystemFile, name);
    }

    /**
     * Removes resPath/name/name.ddb and resPath/name/temp.ddb, then the resPath/name directory.
     * File.delete reports a failure by returning false, and that result is not checked. A
     * directory is removed only when it is empty, so a folder still holding .dat or log files
     * stays.
     */
    private void deleteDatabaseFiles(String name, String resPath) throws DatabaseException {

        String systemFileName = ( ( ( resPath + File.separator) + name) + File.separator);
        systemFileName = ( ( systemFileName + name) + ".ddb");
        File systemFile = new File(systemFileName);
        systemFile.delete();
        File nameFile = systemFile.getParentFile();
        String tempFileName = ( ( ( ( ( resPath + File.separator) + name) + File.separator) + "temp") +
                ".ddb");
        new File(tempFileName).delete();
        nameFile.delete();
    }

    /**
     * Restores backup tempSystemFileName, found under currDBPath, into the server as database
     * destinationPath, a value handed to restoreIntoServer as the database name. A name equal to
     * systemdatabase in any case is refused with DSE5568 or DSE5569, and the backup must then
     * exist and be readable.
     */
    public void restoreFromBackup(String currDBPath, String tempSystemFileName,
                              String destinationPath, boolean everrwrite) throws DatabaseException {

        if (tempSystemFileName.equalsIgnoreCase("systemdatabase"))
            throw new DatabaseException("DSE5568", new Object[] {tempSystemFileName});

        if (destinationPath.equalsIgnoreCase("systemdatabase"))
            throw new DatabaseException("DSE5569", new Object[] {destinationPath});

        backupExists(currDBPath, tempSystemFileName);
        if (tempSystemFileName.equalsIgnoreCase("systemdatabase"))
            throw new DatabaseException("DSE5570", new Object[] {tempSystemFileName});

        if (destinationPath.equalsIgnoreCase("systemdatabase"))
            throw new DatabaseException("DSE5571", new Object[] {destinationPath});
        restoreIntoServer(currDBPath, tempSystemFileName, destinationPath, everrwrite);
    }

    /**
     * Reads the store's one-byte open flag and fails
     * with DSE5543 if it does not hold a true value.
     */
    private void checkFileStore(TableStore systemFileStore) throws DatabaseException {
        if (!ByteCodec.bytesToBoolean(systemFileStore.readBytes(systemFileStore.getPageLayout().openFlagOffset, 1)))
            throw new DatabaseException("DSE5543", null);
    }

    /**
     * Deletes the log file under the given path and opens a new empty one in its place.
     */
    private RandomAccessFile recreateLogFile(String DBPath) throws DatabaseException{
        String logFilePath = ( DBPath +
                File.separator) + "log.lg";
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            boolean delLog = logFile.delete();
            // A log file that cannot be deleted stops the operation with DSE5564 before anything
            // else is changed.
            if (!delLog)
                throw new DatabaseException("DSE5564",
                                              new Object[] {});
        }
        RandomAccessFile rdfile = null;
        try {
            // A FileNotFoundException here leaves the result null; the callers close the handle
            // only when it is not null.
            rdfile = new RandomAccessFile(logFile, "rw");
        } catch (FileNotFoundException ex) {
        }
        return rdfile;
    }

    /**
     * Copies resourcePath to destinationPath, then copies every PowerFile.log and .dat file in the
     * source's directory into the destination's directory, renaming them after destinationName.
     */
    private void copyDataFiles(String resourcePath, String destinationPath,
                                  String databasePath,
                                  String destinationName) throws DatabaseException {

        File resourceFile = new File(resourcePath);
        // destinationName is joined to destinationPath only for this check. If getName() differs,
        // for example because the name held a path separator, DSE2049 is thrown. Example: "a/b"
        // gives the name "b".
        File destFile = new File(destinationPath, destinationName);

        if (!destFile.getName().equals(destinationName))
            throw new DatabaseException(
                    "DSE2049",
                    new Object[] {destinationName});
        // After the check, destFile is the real target, the full destinationPath.
        destFile = new File(destinationPath);

        try {
            File resFileParent = resourceFile.getParentFile();
            // mkdirs leaves a directory that already exists as it is; the target's parent is
            // created so that the output stream can be opened.
            resFileParent.mkdirs();
            destFile.getParentFile().mkdirs();

            FileInputStream fis = new FileInputStream(resourceFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            FileCopier fileCopyHandler = new FileCopier();
            fileCopyHandler.copyStream(fis, fos);

            // destinationPath is cut back to its directory so that the companion files land beside
            // the copied .ddb. Example: /bk/mon_Bk/mon.ddb becomes /bk/mon_Bk.
            destinationPath = destinationPath.substring(0,
                    destinationPath.lastIndexOf(File.separator));
            File logBackupName[] = resFileParent.listFiles(new
                    PowerFileLogFilter());
            // A name that does not start with "_" is replaced by destinationName, the listing
            // index and _PowerFile.log, where the index follows the unsorted order of listFiles.
            // Example: with destinationName mon, the second file listed becomes
            // mon_1_PowerFile.log. A name beginning with "_" is kept as it is.
            for (int i = 0; i < logBackupName.length; i++) {
                fis = new FileInputStream(logBackupName[i]);
                String strName = logBackupName[i].getName();
                if (!strName.startsWith("_"))
                    strName = ( ( ( destinationName + "_") + i) +
                                         "_PowerFile.log");
                String outputFName = ( ( destinationPath + File.separator) +
                                      strName);
                fos = new FileOutputStream(new File(outputFName));
                fileCopyHandler.copyStream(fis, fos);
            }

            File datFileName[] = resFileParent.listFiles(new DatFileFilter());
            // .dat files are numbered from 1 in listing order. Example: with destinationName mon,
            // the first file listed becomes mon1.dat.
            for (int i = 0; i < datFileName.length; i++) {
                fis = new FileInputStream(datFileName[i]);
                String strName = datFileName[i].getName();
                if (!strName.startsWith("_"))
                    strName = ( destinationName + (i + 1)) + ".dat";
                String outputFName = ( ( destinationPath + File.separator) +
                                      strName);
                fos = new FileOutputStream(new File(outputFName));
                fileCopyHandler.copyStream(fis, fos);
            }
        } catch (Exception ex) {
            // Any failure during the copying, I/O errors included, is reported as DSE0 carrying
            // the original message.
            throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
        }
    }

    /**
     * Both serverPath/systemdatabase and serverPath/name must exist, otherwise DSE5572 or DSE5563.
     */
    private void databaseExists(String serverPath,
                                          String name) throws DatabaseException {

        // Example: serverPath /srv and name sales check /srv/systemdatabase, then /srv/sales; the
        // first missing one decides the error.
        String dbPath = ( ( serverPath +
                            File.separator) +
                           "systemdatabase");
        String fileName = ( ( serverPath +
                              File.separator) +
                             name);

        if (!new File(dbPath).exists()) {
            throw new DatabaseException("DSE5572",
                                          new Object[] {serverPath});
        }

        if (!new File(fileName).exists()) {
            throw new DatabaseException("DSE5563",
                                          new Object[] {name});
        }
    }

    /**
     * path/systemdatabase_Bk and then path/extension_Bk must exist, or DSE5572 or DSE5563 is
     * thrown, in that order. Example: path /bk and extension mon check /bk/systemdatabase_Bk and
     * /bk/mon_Bk.
     */
    private void backupExists(String path, String extension) throws DatabaseException {

        String systemPath = ( ( path + File.separator) + "systemdatabase") +
                "_Bk";

        String systemFile = ( ( path + File.separator) + extension) +
                                 "_Bk";
        if (!new File(systemPath).exists())
            throw new DatabaseException("DSE5572",
                                          new Object[] {path});
        if (!new File(systemFile).exists())
            throw new DatabaseException("DSE5563",
                                          new Object[] {extension});
        checkBackupReadable(path, extension);

    }

    /**
     * Opens extension through a DatabaseFileManager on path. Only DSE316 is turned into DSE5573;
     * any other DatabaseException from the lookup is dropped and the caller goes on.
     */
    private void checkBackupReadable(String path, String extension) throws DatabaseException {
        DatabaseFileManager systemController = new DatabaseFileManager(path);
        try {
            TableStore fileStore = (TableStore) systemController.getDatabase(extension);

        } catch (DatabaseException ex) {
            if (ex.getDseCode().equalsIgnoreCase("DSE316"))
                throw new DatabaseException("DSE5573", new Object[] {extension});
        }
    }

    /**
     * Replaces or creates database destinationName in the server catalog from backup
     * tempSystemFile held under DBPath. log.lg under DBPath is recreated for the duration and
     * closed afterwards.
     */
    private void restoreIntoServer(String DBPath, String tempSystemFile,
                               String destinationName, boolean everrwrite) throws DatabaseException {
        RandomAccessFile rdfile = null;
        try {

            rdfile = recreateLogFile(DBPath);

            String systemFileName = ( ( ( DBPath + File.separator) +
                                         "systemdatabase") +
                                       "_Bk");
            systemFileName = ( ( ( systemFileName + File.separator) +
                                     "systemdatabase") + ".ddb");

            DatabaseFileManager systemCatalog = (DatabaseFileManager) database.getSystemCatalog();

            TableStore systemFileStore = (TableStore) database.getDatabase("systemdatabase");

            // The same lock as in restoreDatabase, so a backup and a restore into the server do
            // not interleave.
            synchronized (systemFileStore.getFile()) {
                try {
                    TableStore fileStore = (TableStore) systemCatalog.getDatabase(destinationName);
                    // With everrwrite true, the existing database's user rows are read from the
                    // live system store before it is closed and dropped. They are handed to
                    // restoreIntoCatalog, which files them under the restored database. Without
                    // everrwrite, an existing database gives DSE5566, which the catch rethrows.
                    if (fileStore != null && everrwrite == true) {
                        ArrayList users = databaseUsers(systemFileStore, destinationName);
                        database.closeDatabase(destinationName);
                        systemCatalog.dropDatabase(destinationName);
                        restoreIntoCatalog(DBPath, tempSystemFile, destinationName,
                                                         systemCatalog, users);
                    } else
                        throw new DatabaseException("DSE5566", new Object[] {destinationName});
                } catch (DatabaseException ex) {
                    // A DSE316 from the lookup restores with a null user list, so
                    // restoreIntoCatalog takes the user rows from the backup.
                    if (ex.getDseCode().equalsIgnoreCase("DSE316")) {
                        restoreIntoCatalog(DBPath, tempSystemFile, destinationName,
                                                         systemCatalog, null);

                    } else
                        throw ex;
                }

            }
        } finally {
            // As in restoreToLocation, a failure to close becomes DSE5564 and replaces any
            // exception already propagating.
            try {
                if (rdfile != null) {
                    rdfile.close();
                }
            } catch (Exception e) {
                throw new DatabaseException("DSE5564",
                                              new Object[] {e.getMessage()});
            }

        }

    }

    /**
     * Registers the database, then, for compressed databases, stores the cache size on its
     * properties row. Any given user rows replace those filed under the database's name.
     */
    private void createDatabaseEntry(DatabaseFileManager systemCatalog, String
                              tempSystemFile, String name,
                                       String databasePath, int PageSize, boolean encr,
                                       boolean compress, boolean isDTS, String lan,
                                       String collation, String caseSen, ArrayList al, int cacheSize) throws
            DatabaseException {

        systemCatalog.createDatabase(name, databasePath, PageSize, encr, compress,
                                 isDTS, lan, collation, caseSen);

        CollationComparator comparare = new CollationComparator();
        // csearchvalue, built from the new database's name, is the key matched and written in both
        // steps below.
        DataValue csearchvalue = new DataValue(ByteCodec.stringToBytes(name, name.length(),
                false));
        DataValue csearchValue = new DataValue(ByteCodec.stringToBytes(tempSystemFile,
                tempSystemFile.length(),
                false));

        TransactionContext trans = null;
        // The cache-size update is committed in the finally block whenever a row was matched, even
        // if a later step throws.
        if (compress) {
            try {
                TableStore systemFileStore = (TableStore) systemCatalog.getDatabase("systemdatabase");

                TableIndex databaseSystemController = (TableIndex) systemFileStore.locate(CatalogConstants.DATABASE_PROPERTIES);
                QueryCursor databaseSystemCurs = (QueryCursor) databaseSystemController.getCursor();
                if (databaseSystemCurs.first()) {
                    do {
                        DataValue[] databaseVals = (DataValue[]) databaseSystemCurs.getColumnValues();
                        // Only the first properties row that matches name is updated; with no
                        // match, trans stays null and nothing is committed.
                        if (comparare.compare(databaseVals[0], csearchvalue) == 0) {
                            trans = systemFileStore.newRow();
                            databaseSystemCurs.update(
                                    trans,
                                    new DataValue[] {csearchvalue,
                                                  new DataValue(ByteCodec.integerToBytes(
                                                          new Integer(cacheSize)))});
                            break;
                        }
                    }
                    while (databaseSystemCurs.next());
                }
            } finally {
                if (trans != null)
                    trans.commit();
            }
        }
        // Deleting the rows filed under name and inserting the given ones share one transaction,
        // committed once at the end if it was created.
        if (al != null && al.size() > 0) {
            TableStore systemFileStore = (TableStore) systemCatalog.getDatabase("systemdatabase");
            TransactionContext trn = null;
            try {
                TableIndex databaseSystemController = (TableIndex) systemFileStore.locate(CatalogConstants.DATABASE_USERS);
                QueryCursor existDbUsCurs = (QueryCursor) databaseSystemController.getCursor();
                ArrayList columns = new ArrayList();
                columns.add(CatalogConstants.DATABASE_USERS);
                trn = systemFileStore.newTypedRow(columns);
                if (existDbUsCurs.first()) {
                    do {
                        DataValue computerName = (DataValue) existDbUsCurs.getColumnValue(0);
                        if (comparare.compare(computerName, csearchvalue) == 0) {
                            existDbUsCurs.delete(trn);
                        }
                    }
                    while (existDbUsCurs.next());
                }
                for (int i = 0; i < al.size(); i++) {
                    DataValue[] dbUsers = (DataValue[]) al.get(i);
                    // Element 0 of each given array is overwritten in place with name, so the
                    // caller's list ends up holding rows keyed by name.
                    dbUsers[0] = csearchvalue;
                    existDbUsCurs.insert(trn, dbUsers);
                }

            } catch (DatabaseException ex) {
                // DSE959 is ignored; rows deleted or inserted before it are still committed below.
                if (!ex.getDseCode().equalsIgnoreCase("DSE959")) {
                    throw ex;
                }
            }
            if (trn != null)
                trn.commit();

        }
    }

    /** The DATABASE_USERS rows of a database (its users, and which of them owns it). */
    private ArrayList databaseUsers(TableStore systemFileStore, String name) throws
            DatabaseException {
        // Scans the whole table, comparing each row's first column with name under
        // CollationComparator; the list is empty when no row matches.
        ArrayList users = new ArrayList();
        DataValue key = new DataValue(ByteCodec.stringToBytes(name, name.length(), false));
        QueryCursor cursor = (QueryCursor) ((TableIndex) systemFileStore.locate(
                CatalogConstants.DATABASE_USERS)).getCursor();
        if (cursor.first()) {
            do {
                DataValue[] row = (DataValue[]) cursor.getColumnValues();
                if (new CollationComparator().compare(row[0], key) == 0)
                    users.add(row);
            }
            while (cursor.next());
        }
        return users;
    }

    /**
     * Deletes every DATABASE_USERS row, whatever database it belongs to, through trn, which the
     * caller commits. DSE959 is ignored.
     */
    private void deleteDatabaseUsers(TableStore systemFileStore, TransactionContext trn) throws
            DatabaseException {
        try {
            TableIndex databaseSystemController = (TableIndex) systemFileStore.locate(CatalogConstants.DATABASE_USERS);

            QueryCursor existDbUsCurs = (QueryCursor) databaseSystemController.getCursor();
            if (existDbUsCurs.first()) {
                do {
                    existDbUsCurs.delete(trn);
                }
                while (existDbUsCurs.next());
            }
        } catch (DatabaseException ex) {
            if (!ex.getDseCode().equalsIgnoreCase("DSE959")) {
                throw ex;
            }
        }
    }

    /**
     * Matches the log companions that copyDataFiles carries along, such as mon_0_PowerFile.log, by
     * suffix only; the dir argument is not looked at.
     */
    class PowerFileLogFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith("PowerFile.log");
        }

    }

    /**
     * Matches the .dat companions that copyDataFiles carries along, by suffix only.
     */
    class DatFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".dat");
        }
    }

}
