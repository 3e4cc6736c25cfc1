/*
 * Copies a database, here called a table, from one data directory to another under a new name and
 * registers it in the destination's system catalog. moveTable validates the source, then either
 * seeds a missing destination system database from the source one or checks that the existing one
 * is open. Both routes copy through copyTableRows unless the new name is taken and override is
 * off. copyTableRows reads the old name's settings, auto-increment value and descriptor rows from
 * the source catalog, creates the new name in the destination, writes those rows, deletes the
 * files createDatabase made, and has resumeMove copy the source files in their place.
 * moveTableSafe wraps moveTable with its own error codes.
 */
package com.daldalix.daffodildb.server.backup;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.session2.Database;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TableMover {
  private boolean logEnabled = false; 
  public TableMover() throws DatabaseException {}
  
  /**
   * Path and name checks run before the log file is created, so a rejected move changes nothing on
   * disk. Paths and the reserved name are compared ignoring case.
   */
  public void moveTable(String sourcePath,String destinationPath,
                        String tableName,String newTableName,
                        boolean doOverride) throws DatabaseException{
    if(sourcePath.equalsIgnoreCase(destinationPath))                    
      throw new DatabaseException("DSE5574",null);
    
    validateDatabases(sourcePath,tableName);
    // source table cannot be system table
    if(tableName.equalsIgnoreCase("systemdatabase")){
      throw new DatabaseException("DSE5570", new Object[]{tableName});        	
    }
    // destination table cannot be system table 
    if(newTableName.equalsIgnoreCase("systemdatabase")){
      throw new DatabaseException("DSE5571", new Object[]{newTableName});        	
    }
    
    RandomAccessFile raf = null;
    
    try{
      //create log file       
      raf = openLogFile(sourcePath);      
  	      
      String sourceSytemTablePath =  sourcePath+File.separator + "systemdatabase" +
                                     File.separator + "systemdatabase" +".ddb";
      String destinationSystemTablePath = destinationPath+File.separator + "systemdatabase" + 
                                    File.separator + "systemdatabase"+".ddb";
      // When the destination has no systemdatabase.ddb, the source system database files are
      // copied there first, with the log and .dat copies named after newTableName, so the
      // destination has a catalog to register the new database in.
      File sourceFile = new File(sourceSytemTablePath);   
      File destinationFile = new File(destinationSystemTablePath);	
      
      // if destination db does not exist (system database)      
      if(!destinationFile.exists()){
        // create the destination system database from the source one
        copyDatabaseFiles(sourceSytemTablePath,destinationSystemTablePath,destinationPath,newTableName);
        new Database(destinationPath);
        DatabaseFileManager writer = new DatabaseFileManager(destinationPath,"");      	      	
        TableStore tSource = (TableStore)writer.getDatabase("systemdatabase");              
        TableIndex tIndex = (TableIndex)tSource.locate(CatalogConstants.DATABASE_INFO);        
        QueryCursor qc = (QueryCursor)tIndex.getCursor();
        ArrayList primaryKeyList = new ArrayList();
        primaryKeyList.add(CatalogConstants.DATABASE_INFO);
        // The copied catalog still lists the source's databases in DATABASE_INFO. Every row is
        // deleted in one transaction, which is committed before copyTableRows registers the new
        // name.
        TransactionContext tx = tSource.newTypedRow(primaryKeyList);
        // remove the entries copied along with the source system database
        if(qc.first()){
        	do{      	 
        	  qc.delete(tx);        	  
        	}while(qc.next());          	
        }
        tx.commit();
        copyTableRows(sourcePath,destinationPath,tableName,newTableName);
      }else{
      	// An existing destination catalog must have its open flag set, or checkDatabaseOpen throws
      	// DSE5543 before anything changes.
      	Database db = new Database(destinationPath);
      	DatabaseFileManager writer = new DatabaseFileManager(destinationPath,"");      	
      	TableStore t = (TableStore)writer.getDatabase("systemdatabase");
      	
      	checkDatabaseOpen(t);
      	      	
      	try{
      		TableStore tStore = (TableStore)writer.getDatabase(newTableName);
      		// An existing newTableName is replaced only when doOverride is true. Otherwise,
      		// including when the store is null, DSE5567 is thrown; it is not DSE316, so it passes
      		// through the catch unchanged.
      		if(tStore != null && doOverride){
      			writer.closeDatabase(newTableName);
                writer.dropDatabase(newTableName);
                copyTableRows(sourcePath,destinationPath,tableName,newTableName);
            }else{
                throw new DatabaseException("DSE5567",new Object[]{newTableName});
            }
      	}catch(DatabaseException de){
      		// DSE316 from getDatabase is treated as the name being free, and the copy goes ahead
      		// without dropping anything.
      		if(de.getErrorCode().equalsIgnoreCase("DSE316")){
                  copyTableRows(sourcePath,destinationPath,tableName,newTableName);
      		}else{
      			throw de;
      		}
      		
      	}
      }         
    }finally{    	 
      // A failure to close the log file is reported as DSE5564. Because it is thrown from finally,
      // it replaces any exception the move itself raised.
      try{
        if(raf != null)
          raf.close();        
      }catch(Exception e){
        throw new DatabaseException("DSE5564", new Object[]{e.getMessage()});
      }
    }
  }  
  /**
   * With isDatabaseOpen false, copies sourcePath/tableName/tableName.ddb and the log and .dat
   * files beside it into destinationPath/newTableName, renaming them for newTableName. With true,
   * it repeats moveTable's override logic. copyTableRows passes false, so there it only copies
   * files.
   */
  private void resumeMove(String sourcePath,String destinationPath,
                          String tableName,String newTableName,
                          boolean isDatabaseOpen, boolean doOverride)throws DatabaseException{
    if(!isDatabaseOpen){

    	String oldTableNamePath = sourcePath+File.separator + tableName + 
                                    File.separator + tableName+".ddb";
      	
  		String newTableNamePath = destinationPath+File.separator + newTableName + 
  		                            File.separator + newTableName+".ddb";
  		                                                                      
      	copyDatabaseFiles(oldTableNamePath,newTableNamePath,destinationPath,newTableName);      	        	
    }else{    	
    	new Database(destinationPath); 
        DatabaseFileManager  writer = new DatabaseFileManager(destinationPath,"");		 
		try{ 		
		  TableStore tSource = (TableStore)writer.getDatabase(newTableName);
		  if(tSource != null && doOverride){
				writer.closeDatabase(newTableName);
				writer.dropDatabase(newTableName);
                copyTableRows(sourcePath,destinationPath,tableName,newTableName);
		  }else{
			 throw new DatabaseException("DSE5567",new Object[]{newTableName});
		  }
        }catch(DatabaseException de){
            if(de.getErrorCode().equalsIgnoreCase("DSE316")){
                copyTableRows(sourcePath,destinationPath,tableName,newTableName);
            }else{
            throw de;
            }
        }
    }
  } 
  /**
   * The steps are: read
   * the old table's catalog rows in the source, register the new name in the destination, carry
   * over the descriptors and auto-increment value, then copy the files.
   */
  private void copyTableRows(String sourcePath,String destinationPath,
                            String oldTableName,String newTableName)throws DatabaseException{                            	
      new Database(sourcePath);
      // The source catalog is opened here, and the same writer variable is later reassigned to the
      // destination.
      DatabaseFileManager writer = new DatabaseFileManager(sourcePath,"");                          
      TableStore systemStore = (TableStore)writer.getDatabase("systemdatabase");                        
                      
      TableIndex tIndex = (TableIndex)systemStore.locate(CatalogConstants.DATABASE_INFO);
                       
      QueryCursor qc = (QueryCursor)tIndex.getCursor();                       
      TransactionContext tx;
      Object []tableRow = null;
      
      DataValue oldTableNameDV = new DataValue(ByteCodec.encodeString(oldTableName,oldTableName.length(),false));
      DataValue newTableNameDV = new DataValue(ByteCodec.encodeString(newTableName,newTableName.length(),false));
      CollationComparator comparator = new CollationComparator();
      // Only the first DATABASE_INFO row whose column 0 equals oldTableName under the collation
      // comparator is used.
      if(qc.first()){
      	do{
      		DataValue []dv = (DataValue[])qc.getRow();
      		if(comparator.compare(dv[0],oldTableNameDV) == 0){
      			tableRow = (Object[])tIndex.getMetadata().toObjects(dv);
                  break;
              }
          }while(qc.next());          	
      }
                       
      Object []desc = RowUtils.toDescriptor(tableRow);            
      String tableSchemaName = (String) desc[1];                      
      // hashCode() gives the int of a stored Integer, so 7 stays 7. The decoded auto-increment
      // value below is converted the same way.
      int tableNumber          = desc[4].hashCode();
      boolean haveTimeStamp    = ((Boolean) desc[5]).booleanValue();
      boolean haveAutoIncrement= ((Boolean) desc[6]).booleanValue();
      boolean updateFileMagicNo  = ((Boolean) desc[7]).booleanValue();
      String  charSet          = (String)desc[8];
      String  collationName    = (String)desc[9];
      String  collationProvider= (String)desc[10];
      // Remains 0 if auto-increment is off or no AUTO_INCREMENT_INFO row carries the old name.
      int systemDatabaseAutoIncrementValue =0;
      
      if(haveAutoIncrement){
        qc = (QueryCursor)((TableIndex)systemStore.locate(CatalogConstants.AUTO_INCREMENT_INFO)).getCursor();       
        if(qc.first()){
          do{              	
          	DataValue []dv = (DataValue[])qc.getRow();           	         	           	      		
      		if(comparator.compare(dv[0],oldTableNameDV) == 0){
      			systemDatabaseAutoIncrementValue = 
                             ByteCodec.decodeInteger(dv[1].getBytes()).hashCode();
                break;
            }
          }while(qc.next());          	
        }      
      }         
      // collect the descriptor rows of the old name from the source system database
      QueryCursor sourceQueryCursor = (QueryCursor)((TableIndex)systemStore.locate(CatalogConstants.TABLE_DESCRIPTORS)).getCursor();    
      // Every matching descriptor row is kept, not only the first. The arrays are stored as getRow
      // returns them, and their column 0 is overwritten further down.
      ArrayList listOfTableDescriptor  = new ArrayList();
            
      if(sourceQueryCursor.first()){
        do{              	
          DataValue []dv = (DataValue[])sourceQueryCursor.getRow();           	         	           	      		
          if(comparator.compare(dv[0],oldTableNameDV) == 0){
            listOfTableDescriptor.add(dv);                		
          }
        }while(sourceQueryCursor.next());          	
      }       
      
      // now register the database in the destination system database
      new Database(destinationPath);      
      // From here the writer targets destinationPath; all writes below go to the destination
      // catalog, and the source catalog is only read.
      writer = new DatabaseFileManager(destinationPath,"");

  	  // The new database is registered in the destination catalog under newTableName, using
  	  // the source table's settings.
  	  writer.createDatabase(newTableName,tableSchemaName,tableNumber,haveTimeStamp,haveAutoIncrement,updateFileMagicNo,charSet,collationName,collationProvider);
        
      // if there was any autoincrement value copy it 
      if(haveAutoIncrement){
          // The destination row is found by the new name, updated in its own transaction and
          // committed at once. If no such row exists after createDatabase, the value is not
          // carried over.
          TableStore tStore = (TableStore)writer.getDatabase("systemdatabase");
          QueryCursor qc1 = (QueryCursor)((TableIndex)tStore.locate(CatalogConstants.AUTO_INCREMENT_INFO)).getCursor();
          if(qc1.first()){
            do{
              if(comparator.compare(((DataValue[])qc1.getRow())[0],newTableNameDV) == 0){
                TransactionContext tx1 = tStore.newRow();
                qc1.update(tx1,new DataValue[]{newTableNameDV,
                    new DataValue(ByteCodec.encodeInteger(new Integer(systemDatabaseAutoIncrementValue)))});
                tx1.commit();
                break;
              }
            }while(qc1.next());
          }
      }                                
                            
      // Skipped when the old name has no descriptor rows, so no transaction is opened for nothing.
      if(listOfTableDescriptor.size() > 0){
        TableStore t = (TableStore)writer.getDatabase("systemdatabase");
          QueryCursor tIndex1 = (QueryCursor)((TableIndex)t.locate(CatalogConstants.TABLE_DESCRIPTORS)).getCursor();
          ArrayList primaryKeyList = new ArrayList();
          primaryKeyList.add(CatalogConstants.TABLE_DESCRIPTORS);
          tx = t.newTypedRow(primaryKeyList);
          // All rows go in under one transaction committed after the loop, each re-keyed to the
          // new name; for example, rows for orders become rows for orders_copy.
          for(int i = 0; i<listOfTableDescriptor.size();i++){
          DataValue []dv = (DataValue[])listOfTableDescriptor.get(i);
          dv[0] = newTableNameDV;            
          tIndex1.insert(tx,dv);
        }
        tx.commit();        
      }
                       
      // The files createDatabase just made for newTableName are deleted so that resumeMove can
      // write the source's files in their place. copyDatabaseFiles recreates the directory if it
      // was removed, and the catalog rows stay.
      deleteTableFiles(newTableName,destinationPath);   
      resumeMove(sourcePath, destinationPath,oldTableName, 
                    newTableName, false, true );      
  } 
    
  /**
   * Deletes tableName.ddb and temp.ddb under sourcePath/tableName, then the directory if it is
   * empty by then. File.delete results are ignored, so missing files are not an error.
   */
  private void deleteTableFiles(String tableName,String sourcePath)throws DatabaseException{
  	
  	String tableNamePath = sourcePath+File.separator + tableName + 
                                File.separator + tableName+".ddb";                                                             	
	File fileToDelete = new File(tableNamePath);
	fileToDelete.delete();
	File tempFile = fileToDelete.getParentFile();

  	String tempNamePath = sourcePath+File.separator + tableName + 
											File.separator+"temp.ddb";

	fileToDelete = new File(tempNamePath);
	fileToDelete.delete();
	tempFile.delete();  	  	  	  
  }
  /**     Moves table safe
   * @param sourcePath source path
   * @param destinationPath destinationPath
   * @param tableName table name
   * @param newTableName new table name
   * @param doOverride replace the existing data with new data
   * @throws DatabaseException if the move fails
   */
  public void moveTableSafe(String sourcePath,String destinationPath,String tableName,String newTableName,boolean doOverride)throws DatabaseException{
  	  	
  	
  	// These checks run before moveTable, so a reserved name is reported as DSE5568 or DSE5569
  	// instead of moveTable's DSE5570 or DSE5571.
  	if(tableName.equalsIgnoreCase("systemdatabase")){
  		throw new DatabaseException("DSE5568",new Object[]{tableName});
  	}
  	
  	if(newTableName.equalsIgnoreCase("systemdatabase")){
  		throw new DatabaseException("DSE5569",new Object[]{newTableName});
  	}
  	
  	try{
  	  moveTable(sourcePath,destinationPath,tableName, newTableName,doOverride);
  	}catch(DatabaseException de){
  		// An occupied destination name, DSE5567, is reported as DSE5566 with the same name; every
  		// other error passes through unchanged.
  		if(de.getErrorCode().equalsIgnoreCase("DSE5567")){
            throw new DatabaseException("DSE5566",new Object[]{newTableName});
          }
          throw de;
	}	
  }
  
  private void checkDatabaseOpen(TableStore t) throws DatabaseException{
  	  // Reads one byte at the page layout's openFlagOffset and decodes it as a boolean; false
  	  // leads to DSE5543.
  	  byte []temp = t.readBytes(t.getPageLayout().openFlagOffset,1);
  	  boolean isDatabaseOpen = ByteCodec.decodeBoolean(temp);
  	  if(!isDatabaseOpen){
  	    throw new DatabaseException("DSE5543", null);
      }
  }
  
  /**
   * An existing log.lg is deleted so each move starts with a fresh file, and a failed delete
   * throws DSE5564. A FileNotFoundException on opening is swallowed and null is returned, which
   * moveTable's finally checks for.
   */
  private RandomAccessFile openLogFile(String sourcePath) throws DatabaseException{
    String logPath = sourcePath+File.separator+"log.lg";
    File logFile = new File(logPath);
    if(logFile.exists()){  // if log file exists then delete it and create a new one
      if(!logFile.delete()) throw new DatabaseException("DSE5564", new Object[]{});
    } 
    RandomAccessFile raf = null;
    try{
      raf = new RandomAccessFile(logFile, "rw");
    }catch(FileNotFoundException fnf){}
    return raf;
  }
  /**
   * Copies one main file, then every file ending in PowerFile.log and every .dat file from the
   * source file's directory into the destination file's directory. Every stream is added to
   * streams and only closed at the end, or before DSE0 is thrown on any failure, so all handles
   * stay open until the copy finishes.
   */
  private void copyDatabaseFiles(String sourceSytemTablePath,String destinationTablePath,String destinationPath,String tableName)throws DatabaseException{
     ArrayList streams = new ArrayList();
     File sourceFile = new File(sourceSytemTablePath);   
     File destinationFile = new File(destinationTablePath);	
     try{
       // If the source directory is missing, mkdirs creates it empty, the FileInputStream below
       // then fails, and the copy ends in DSE0.
       File tf = sourceFile.getParentFile();
       tf.mkdirs();       
       destinationFile.getParentFile().mkdirs(); 
       java.io.FileInputStream fis = new java.io.FileInputStream(sourceFile);
       streams.add(fis);
       java.io.FileOutputStream fos = new java.io.FileOutputStream(destinationFile);
       streams.add(fos);
       FileCopier copier = new FileCopier();
       copier.copyStream(fis,fos);                                                                                        
              
       String tempPath = destinationTablePath.substring(0,destinationTablePath.lastIndexOf(File.separator));       
       // copy log files and .dat files 
       File[] files= tf.listFiles(new PowerFileLogFilter()); 
       
       for(int i=0;i<files.length;i++){
         java.io.FileInputStream powerFileSystem = new java.io.FileInputStream(files[i]);
         streams.add(powerFileSystem);
         String tableLogName = files[i].getName();
         // Names starting with an underscore are kept. Others are renamed by their position in the
         // listing; for example, tableName orders at index 0 gives orders_0_PowerFile.log.
         // File.listFiles guarantees no order, so which file gets which index can vary.
         if(!tableLogName.startsWith("_")){
           tableLogName = tableName + "_" + i + "_PowerFile.log";         
         }
         String powerFileLogPath =    tempPath + File.separator+ tableLogName;
         java.io.FileOutputStream logOut = new java.io.FileOutputStream(new File(powerFileLogPath));
         streams.add(logOut);
         copier.copyStream(powerFileSystem,logOut);
       }
       files= tf.listFiles(new DatFileFilter());        
       for(int i=0;i<files.length;i++){
         java.io.FileInputStream powerFileSystem = new java.io.FileInputStream(files[i]);
         streams.add(powerFileSystem);
         String tableLogName = files[i].getName();
         // The same rule applies to .dat files, but numbering starts at 1: index 0 with tableName
         // orders becomes orders1.dat.
         if(!tableLogName.startsWith("_")){
           tableLogName = tableName + (i+1) + ".dat";         
         }
         String fpath =    tempPath + File.separator+ tableLogName;         
         java.io.FileOutputStream datOut = new java.io.FileOutputStream(new File(fpath));
         streams.add(datOut);
         copier.copyStream(powerFileSystem,datOut);
       }
       closeStreams(streams);
         
     }catch(Exception ex){
       closeStreams(streams);
       throw new DatabaseException("DSE0",new Object[]{ex.getMessage()});
     }                                     
  	
  }  
  /**
   * Checks in order that sourcePath/systemdatabase exists (else DSE5572), that
   * sourcePath/tableName exists as a file or directory (else DSE5563), and that the database opens
   * by name (else DSE5573).
   */
  private void validateDatabases(String sourcePath,String tableName)throws DatabaseException{
    String sourceSytemTablePath =  sourcePath+File.separator + "systemdatabase";
    String sourceUserTable =   sourcePath + File.separator + tableName;
       
    File sourceSystemTable = new File(sourceSytemTablePath);                   
    File sourceUserTableFile = new File(sourceUserTable);     
    
    
    if(!sourceSystemTable.exists()){
      throw new DatabaseException("DSE5572",new Object[]{sourcePath});
    }          
    
    if(!sourceUserTableFile.exists()){
      throw new DatabaseException("DSE5563",new Object[]{tableName});
    }  
    checkTableExists(sourcePath,tableName);
  }
  
  /**
   * Opening the database by name is the existence test, and the returned store is not used. DSE316
   * becomes DSE5573 carrying the table name; other errors pass through.
   */
  private void checkTableExists(String sourcePath,String tableName) throws DatabaseException{
    Database db = new Database(sourcePath);
    DatabaseFileManager writer = new DatabaseFileManager(sourcePath,"");
    try{
        TableStore tStore = (TableStore)writer.getDatabase(tableName);
    }catch(DatabaseException de){
        if(de.getErrorCode().equalsIgnoreCase("DSE316")){
            throw new DatabaseException("DSE5573",new Object[]{tableName});
        }
        throw de;
    }       
  }
  
  
  /**
   * Each stream is closed in its own try, so one failing close does not leave the others open; the
   * IOException is dropped.
   */
  private static void closeStreams(ArrayList streams){
    for(int i=0;i<streams.size();i++){
      try{
        ((java.io.Closeable)streams.get(i)).close();
      }catch(java.io.IOException e){}
    }
  }

  /**
   * Accepts names ending in PowerFile.log, matched case-sensitively. As an inner class, each
   * instance belongs to a TableMover.
   */
  class PowerFileLogFilter implements FilenameFilter{        
    public boolean accept(File srcDir,String fileName){                                         
       return (fileName.endsWith("PowerFile.log"));
    }
  }
  
  /**
   * Accepts names ending in .dat, matched case-sensitively.
   */
  class DatFileFilter implements FilenameFilter{        
    public boolean accept(File srcDir,String fileName){                                         
       return (fileName.endsWith(".dat"));
    }
  }
}
