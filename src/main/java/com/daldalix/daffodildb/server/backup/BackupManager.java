/*
 * Makes a one-time copy of the system database's files into a sibling systemdatabase_Bk directory,
 * and writes catalog rows into that copy. ensureBackup decides whether a copy is needed and passes
 * the PagedFile's single file or its segment map to writeBackup. updateTableDescriptor reads a
 * database's settings, auto-increment value and user rows from a live TableStore, creates a
 * database through DatabaseFileManager, writes those values into the systemdatabase_Bk catalog,
 * and then deletes the created database's files. clearSystemEntries empties TABLE_DESCRIPTORS. All
 * methods are static and share no state.
 */
package com.daldalix.daffodildb.server.backup;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BackupManager {
    /**
     * Returns true when the backup already exists and false right after writing one, so the caller
     * can tell an existing copy from a new one. Only systemdatabase.ddb inside
     * sourcePath/systemdatabase_Bk is checked; segment .dat files are not.
     */
    public static boolean ensureBackup(PagedFile pFile,String sourcePath, String tableName)throws DatabaseException{
        RandomAccessFile sourceFile = pFile.getFile();       
        
        String backUpPath = sourcePath+File.separator + "systemdatabase" + "_Bk"+
                                               File.separator + "systemdatabase" +".ddb";                      
                                               
        File file = new File(backUpPath);
        if(file.exists()){
            //if back up exists then just return....                                         
         return true;
        }else{  
           // writebackup 
            writeBackup(sourceFile,backUpPath,sourcePath,tableName, pFile.isMultiFile(),pFile.getSegments(),pFile.getSegmentCount());
        }
      return false;
    }  
    /**
     * Any exception, including an I/O failure part way through, is rethrown as DSE0 carrying the
     * original message, and files already written stay on disk.
     */
    private static void writeBackup(RandomAccessFile sourceFile,String destinationPath,String sourcePath,String catalogTableName,boolean multiFile,HashMap segmentedFiles,int segmentCount) throws DatabaseException{       
        ArrayList backUpFiles = new ArrayList();                   
        File dest =new File(destinationPath);
        File tf = dest.getParentFile();        
        // The backup directory and any missing parents must exist before files are opened in it;
        // the mkdirs result is ignored, so a failure shows up as an open error that becomes DSE0.
        tf.mkdirs();
        
        try{            
            FileCopier copier = new FileCopier();
            if(!multiFile){
            	java.io.RandomAccessFile destinationFile = new java.io.RandomAccessFile(dest, "rw");
            	try{
            	    copier.copyFile(sourceFile,destinationFile);
            	}finally{
            	    destinationFile.close();
            	}
            }
            else{
                // Each entry pairs a segment name with an already open RandomAccessFile, which is
                // read here but left open.
                Iterator it = segmentedFiles.entrySet().iterator();
                String copyPath = destinationPath.substring(0,destinationPath.lastIndexOf(File.separator));
                
                while(it.hasNext()){
                    Map.Entry entry = (Map.Entry)it.next();
                    String key = (String)entry.getKey();
												                    
                    RandomAccessFile sFile = (RandomAccessFile)entry.getValue();
                    
                    String downPath = copyPath.substring(0,copyPath.lastIndexOf(File.separator));
                    // Recording the key lets the loop below skip segments already copied from an
                    // open handle.
                    backUpFiles.add(key);                                                                            
                    // For catalogTableName systemdatabase and key systemdatabase3, the suffix is 3
                    // and the copy is named systemdatabase3.dat. The key equal to the table name
                    // maps to systemdatabase.ddb instead. A key shorter than catalogTableName
                    // makes substring throw, which is reported as DSE0.
                    String segmentSuffix = key.substring(catalogTableName.length(),key.length());
                    String fileName = "";
                    if(key.equalsIgnoreCase(catalogTableName)){
                         fileName = catalogTableName+".ddb";
                     }else{
                        fileName = catalogTableName + segmentSuffix+".dat";                                                               
                        }
                    String fPath = copyPath+File.separator+fileName;                                                                                
                    RandomAccessFile segmentDest = new java.io.RandomAccessFile(new File(fPath),"rw");
                    try{
                        copier.copyFile(sFile,segmentDest);
                    }finally{
                        segmentDest.close();
                    }
                    
                }
                // copy the segments that are not among the open files
                for(int i=1;i<segmentCount;i++){
                    String fileName = catalogTableName+ i;
                    if(!backUpFiles.contains(fileName)){
                        String filePath = sourcePath+File.separator+fileName;
                        File newFile = new File(filePath);
                        RandomAccessFile sFile = new java.io.RandomAccessFile(newFile,"rw");
                        try{
                        fileName = catalogTableName+ i+".dat";                                                               
                        String fPath = copyPath+File.separator+fileName;
                        RandomAccessFile destFile = new RandomAccessFile(new File(fPath),"rw");
                        try{
                            copier.copyFile(sFile,destFile);
                        }finally{
                            destFile.close();
                        }
                        }finally{
                            sFile.close();
                        }
                    }    
                    
                }    
            }                        
        }catch(Exception ex){
            throw new DatabaseException("DSE0",new Object[]{ex.getMessage()});
        }        
    }      
    /**
     * This looks up newTableName's settings in DATABASE_INFO, creates databaseName under path with
     * those settings, then copies its auto-increment value and its users into systemdatabase_Bk.
     */
    public static void updateTableDescriptor(TransactionContext tx,TableStore tstore,String path,String newTableName,String databaseName) throws DatabaseException{
        // DATABASE_INFO is scanned from the start, comparing column 0 with newTableName through
        // the collation comparator; the first match is converted to objects and the scan stops. If
        // no row matches, tableRow is still null when it reaches RowUtils.toDescriptor.
        TableIndex tIndex = (TableIndex)tstore.locate(CatalogConstants.DATABASE_INFO);
       
        QueryCursor qc = (QueryCursor)tIndex.getCursor();
        Object []tableRow = null;
        
        DataValue user = new DataValue(ByteCodec.encodeString(databaseName,databaseName.length(),false));
        DataValue usertable = new DataValue(ByteCodec.encodeString(newTableName,newTableName.length(),false));
        CollationComparator comparator = new CollationComparator();
        if(qc.first()){
          do{
              DataValue []dv = (DataValue[])qc.getRow();
              if(comparator.compare(dv[0],usertable) == 0){
                  
                  tableRow = (Object[])tIndex.getMetadata().toObjects(dv);
                  break;
              }
          }while(qc.next());          	
        }
        // Slots 1 and 4 to 10 are passed unchanged to createDatabase. Slots 5 to 7 must hold
        // Booleans and slots 1 and 8 to 10 Strings, or the casts throw ClassCastException.
        Object []desc = RowUtils.toDescriptor(tableRow);
        
        String tableSchemaName = (String) desc[1];
        
        // hashCode() turns the stored number into an int; an Integer yields its own value, so 42
        // gives 42.
        int tableNumber          = desc[4].hashCode();
        boolean haveTimeStamp    = ((Boolean) desc[5]).booleanValue();
        boolean haveAutoIncrement= ((Boolean) desc[6]).booleanValue();
        boolean updateFileMagicNo  = ((Boolean) desc[7]).booleanValue();
        String  charSet          = (String)desc[8];
        String  collationName    = (String)desc[9];
        String  collationProvider= (String)desc[10];
        // Stays 0 when auto-increment is off or no AUTO_INCREMENT_INFO row matches, and that 0 is
        // what the backup row then receives.
        int systemDatabaseAutoIncrementValue =0;
       
        if(haveAutoIncrement){
          qc = (QueryCursor)((TableIndex)tstore.locate(CatalogConstants.AUTO_INCREMENT_INFO)).getCursor();       
          if(qc.first()){
            do{
                DataValue []dv = (DataValue[])qc.getRow();    
                if(comparator.compare(dv[0],usertable)==0){
                  systemDatabaseAutoIncrementValue=ByteCodec.decodeInteger(dv[1].getBytes()).hashCode();
                  break;
                }
            }
            while(qc.next());
          }
        }
        DatabaseFileManager manger = new DatabaseFileManager(path);
        manger.createDatabase(databaseName,tableSchemaName,tableNumber,haveTimeStamp,haveAutoIncrement,updateFileMagicNo,charSet,collationName,collationProvider);
        
        // The backup row keyed by databaseName is updated only if one exists after createDatabase.
        // The update uses the caller's tx, which this method does not commit.
        if(haveAutoIncrement){
            TableStore tStore = (TableStore)manger.getDatabase("systemdatabase_Bk");
            qc = (QueryCursor)((TableIndex)tStore.locate(CatalogConstants.AUTO_INCREMENT_INFO)).getCursor();
            if(qc.first()){
            do{
                DataValue []dv = (DataValue[])qc.getRow();    
                if(comparator.compare(dv[0],user)==0){
                  DataValue []dv1 =new DataValue[2];
                  dv1[0] = user;
                  dv1[1] = new DataValue(ByteCodec.encodeInteger(new Integer(systemDatabaseAutoIncrementValue)));
                  qc.update(tx,dv1);
                  break;
                }
            }
            while(qc.next());
            }
        }                        
                
        // Its users (DATABASE_USERS rows: who may log in, who owns it) are filed under the new name.
        TableStore backup = (TableStore)manger.getDatabase("systemdatabase_Bk");
        // Reads come from tstore's DATABASE_USERS and writes go to the backup's, all under one
        // transaction opened on the backup store and committed once.
        QueryCursor from = (QueryCursor)((TableIndex)tstore.locate(CatalogConstants.DATABASE_USERS)).getCursor();
        QueryCursor to = (QueryCursor)((TableIndex)backup.locate(CatalogConstants.DATABASE_USERS)).getCursor();
        ArrayList usersTable = new ArrayList();
        usersTable.add(CatalogConstants.DATABASE_USERS);
        TransactionContext usersTx = backup.newTypedRow(usersTable);
        // Rows already keyed by databaseName are deleted first, so running this twice leaves no
        // duplicate user rows.
        if(to.first()){
          do{
              if(comparator.compare((DataValue)to.getColumnValue(0),user)==0)
                  to.delete(usersTx);
          }while(to.next());
        }
        if(from.first()){
          do{
              // The array is cloned before column 0 is replaced, so the cursor's own array is left
              // unchanged. The clone is shallow and shares the other DataValues.
              DataValue []dv = ((DataValue[])from.getColumnValues()).clone();
              if(comparator.compare(dv[0],usertable)==0){
                  dv[0] = user;
                  to.insert(usersTx,dv);
              }
          }while(from.next());
        }
        usersTx.commit();
                
        // Removes the files just created for databaseName under path; the catalog rows written
        // above remain.
        deleteDatabaseFiles(databaseName,path);                       
    }
    /**
     * Deletes newTableName.ddb, then temp.ddb, then their directory. File.delete returns false
     * instead of throwing and its results are ignored, so the directory goes only if it is empty
     * by then.
     */
    private static void deleteDatabaseFiles(String newTableName,String sourcePath)throws DatabaseException{
      
        String tableNamePath = sourcePath+File.separator + newTableName + 
                                          File.separator + newTableName+".ddb";                                                             
        File fileToDelete = new File(tableNamePath);
        fileToDelete.delete();
        File tempFile = fileToDelete.getParentFile();

        String tempNamePath = sourcePath+File.separator + newTableName + 
                              File.separator+"temp.ddb";

        fileToDelete = new File(tempNamePath);
        fileToDelete.delete();
        tempFile.delete();                
    }
    /**
     * Deletes every TABLE_DESCRIPTORS row in one transaction. DSE959 is swallowed and any other
     * DatabaseException is rethrown. The commit in finally runs whenever tx was created, so rows
     * deleted before a failure stay deleted.
     */
    public static void clearSystemEntries(TableStore tstore) throws DatabaseException{
        TransactionContext tx=null;
        try{
            QueryCursor qc = (QueryCursor)((TableIndex)tstore.locate(CatalogConstants.TABLE_DESCRIPTORS)).getCursor(); 
            ArrayList primaryKeyList  = new ArrayList();
            primaryKeyList.add(CatalogConstants.TABLE_DESCRIPTORS);
            tx = tstore.newTypedRow(primaryKeyList);
            if(qc.first()){
                do{     
                    qc.delete(tx);
                }while(qc.next());          	
            }
        }
        catch(DatabaseException db){
            if(!db.getErrorCode().equalsIgnoreCase("DSE959")){
              throw db;  
            }
        }
        finally{
            if(tx!=null){
                tx.commit();
            }
        }
    }
}
