/*
 * Keeps a primary and a secondary schema store in step, and caches one JoinIndex per open table,
 * keyed case-insensitively by the table's identifier. open builds the JoinIndex from both stores'
 * tables, creating the secondary from the primary's store info when needed. purge, drop and
 * updateCell evict the cached entry so that a later open rebuilds it. Most mutating methods are
 * synchronized on the instance, so the cache check and the store changes happen as one step.
 */
package com.daldalix.daffodildb.server.datasystem.index;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.collections.WeakValueCache;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.CachedTable;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataTypeInfo;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;

import java.util.ArrayList;

public class TableCache implements DataSystemSchemaEditor {
  DataSystemSchemaEditor primaryStore;
  DataSystemSchemaEditor secondaryStore;
  WeakValueCache tables;
  WeakValueCache spareTables;

  public TableCache(DataSystemSchemaEditor secondary, DataSystemSchemaEditor primary) {
      // Identifiers that differ only in case share one cache entry, for example Orders and ORDERS.
      tables = new WeakValueCache(String.CASE_INSENSITIVE_ORDER);
    primaryStore = primary;
    secondaryStore = secondary;
  }

  public synchronized void insert(QualifiedIdentifier catalogName, Object entityName) throws
      DatabaseException {
    DataStoreHandle table = (DataStoreHandle) tables.get2(catalogName.getIdentifier());
    // An open table blocks insert with DSE1135; only cached tables are checked here.
    if(table !=  null)
      throw new DatabaseException("DSE1135",new Object[]{catalogName});
    primaryStore.insert(catalogName,entityName);
    // The secondary is created from the primary's store info, so the primary must be inserted
    // first; primaryStore must be a CachedTable or the cast fails.
    secondaryStore.insert(catalogName,((CachedTable)primaryStore).getStoreInfo(catalogName));
  }

  public synchronized void purge(QualifiedIdentifier catalogName) throws
      DatabaseException {
    primaryStore.purge(catalogName);
    try {
      secondaryStore.purge(catalogName);
    }
    catch (DatabaseException ex) {
      // DSE959 from the secondary is tolerated, so a table without a secondary copy still purges.
      // The cache entry is removed only after both steps.
      if(!ex.getErrorCode().equalsIgnoreCase("DSE959")){
        throw ex;
      }
    }
    tables.removeKey(catalogName.getIdentifier());
  }

  public synchronized DataStoreHandle open(QualifiedIdentifier catalogName) throws
      DatabaseException {
    DataStoreHandle table = (DataStoreHandle) tables.get2(catalogName.getIdentifier());
    if (table != null) return table;
    TableMetadata primary = (TableMetadata) primaryStore.open(catalogName);
    Object dataStorageHandle = null;
    TableMetadata secondary;

    // the secondary store is created from the primary's store info if it cannot be opened
    try {
      secondary = (TableMetadata) secondaryStore.open(catalogName);
    } catch (DatabaseException ex) {
      secondaryStore.insert(catalogName, ((CachedTable) primaryStore).getStoreInfo(catalogName));
      secondary = (TableMetadata) secondaryStore.open(catalogName);
    }

    // JoinIndex takes the secondary first and the primary second.
    JoinIndex joinIndex = new JoinIndex(catalogName, secondary, primary);
    tables.put(catalogName.getIdentifier(), joinIndex);
    return joinIndex;
  }

  public synchronized ArrayList getOpenTables() throws DatabaseException {
    ArrayList retval = new ArrayList();
    // Collects the keys currently held in the cache, in the cache cursor's order.
    WeakValueCache.CacheCursor cursor = tables.cursor();
    if(cursor.moveFirst())
      do retval.add(cursor.currentKey()); while(cursor.moveNext());
    return retval;
  }

  /**
   * The primary store is left unchanged and the cached JoinIndex stays in place.
   */
  public synchronized void addColumn(QualifiedIdentifier catalogName, String columnName,
                                     ColumnDef cd) throws DatabaseException {
    // add to secondary store
    secondaryStore.addColumn(catalogName, columnName, cd);
  }

  public synchronized void alterColumn(QualifiedIdentifier catalogEntry, String
                                       columnName, ColumnDef newDef) throws
      DatabaseException {
    // Update primary store
    primaryStore.alterColumn(catalogEntry, columnName, newDef);

    // add the column to the secondary store
    secondaryStore.addColumn(catalogEntry, columnName, newDef);
  }

  /**
   * Touches only the secondary store and leaves the cache entry in place.
   */
  public void dropColumn(QualifiedIdentifier catalogEntry, String columnName) throws
      DatabaseException {
    secondaryStore.dropColumn(catalogEntry, columnName);
  }

  public synchronized void dropIndex(QualifiedIdentifier tableName, String columnName) throws DatabaseException {
    primaryStore.dropIndex(tableName,columnName);
  }

  public Transaction getPrimaryStoreInfo() throws DatabaseException {
    return primaryStore.getPrimaryStoreInfo();
  }

  public DataStoreHandle getSystemTable2(QualifiedIdentifier tableName) throws DatabaseException {
    // Always throws UnsupportedOperationException.
    throw new UnsupportedOperationException("Method getSystemTable() not yet implemented.");
  }

  public synchronized void drop(QualifiedIdentifier catalogEntry) throws DatabaseException {
    // The cache entry is removed first, so even if a store drop fails the table is no longer
    // served from the cache.
    tables.removeKey(catalogEntry.getIdentifier());
    primaryStore.drop(catalogEntry);
    secondaryStore.drop(catalogEntry);
  }

  public synchronized void updateCell(QualifiedIdentifier tableName,
                         Object keyValue,
                         DataTypeInfo columnCoordinate, Object value) throws
      DatabaseException {
      primaryStore.updateCell(tableName,keyValue, columnCoordinate, value);
      try{
       // After the primary cell changes, the secondary copy is purged (DSE959 tolerated) and the
       // cache entry is evicted. The next open then builds a new JoinIndex and, if the secondary
       // cannot be opened, re-creates it from the primary's store info.
       secondaryStore.purge(tableName);
      }catch(DatabaseException ex){
        if(!ex.getErrorCode().equalsIgnoreCase("DSE959")){
          throw ex;
        }
      }
      tables.removeKey(tableName.getIdentifier());
  }

  public Transaction getSecondaryStoreInfo() throws DatabaseException {
    return primaryStore.getSecondaryStoreInfo();
  }

  public DataSystemSchemaEditor getSecondaryStore() throws DatabaseException {
    return secondaryStore;
  }

 public DataSystemSchemaEditor getPrimaryStore() throws DatabaseException {
   return primaryStore;
 }

}
