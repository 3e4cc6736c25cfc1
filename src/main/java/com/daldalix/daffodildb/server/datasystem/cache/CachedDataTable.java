/*
 * Puts a cache of opened tables in front of a DataSystemSchemaEditor. open returns the cached
 * ObservedTable for an identifier, or opens it through the delegate, wraps it and caches the
 * wrapper with this object as owner. insert, purge and drop keep the cache in step, and the
 * column, index and store-info calls pass straight to the delegate without touching the cache.
 * Keys are compared ignoring case, so "Orders" and "ORDERS" share one entry.
 */
package com.daldalix.daffodildb.server.datasystem.cache;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.collections.WeakValueCache;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSystemSchemaEditor;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataTypeInfo;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

import java.util.ArrayList;

public class CachedDataTable implements
    DataSystemSchemaEditor
{
  DataSystemSchemaEditor delegate;
  WeakValueCache tableCache;

  public CachedDataTable(DataSystemSchemaEditor d)
  {
    delegate = d;
    // WeakValueCache is given String.CASE_INSENSITIVE_ORDER, so every lookup on getIdentifier() is
    // case-insensitive.
    tableCache = new WeakValueCache(String.CASE_INSENSITIVE_ORDER);
  }

  public void insert(QualifiedIdentifier indexName, Object structure) throws DatabaseException
  {
    // A cached handle for the same identifier makes insert fail with DSE1135 before the delegate
    // is called. Identifiers not in the cache go through to the delegate.
    if ((DataStoreHandle) tableCache.get2(indexName.getIdentifier()) != null)
    throw new DatabaseException("DSE1135", new Object[]
                                {
                                    indexName});
    delegate.insert(indexName, structure);
  }

  /**
   * Removes the table from the delegate, then from the cache.
   *
   * @param indexName QualifiedIdentifier
   * @throws DatabaseException
   */
  public void purge(QualifiedIdentifier indexName) throws DatabaseException
  {
    delegate.purge(indexName);
    // Because the delegate runs first, a failed purge leaves the cache entry in place.
    tableCache.removeKey(indexName.getIdentifier());
  }

  public DataStoreHandle open(QualifiedIdentifier indexName) throws DatabaseException
  {
    DataStoreHandle handle = (DataStoreHandle) tableCache.get2(indexName.getIdentifier());
    if (handle != null)
    {
      return handle;
    }

    // The delegate's handle must be a TableMetadata. The ObservedTable gets this object as owner,
    // and its cursors later draw their transactions from getPrimaryStoreInfo here.
    TableMetadata d = (TableMetadata) delegate.open(indexName);
    ObservedTable table = new ObservedTable(indexName, d, this);
    tableCache.put(indexName.getIdentifier(), table);
    return table;
  }

  public ArrayList getOpenTables() throws DatabaseException
  {
    ArrayList list = new ArrayList();
    WeakValueCache.CacheCursor cursor = tableCache.cursor();
    // When moveFirst reports no entry the loop is skipped and an empty list is returned. Otherwise
    // one key is collected for each cached table.
    if (cursor.moveFirst())
    do list.add(cursor.currentKey()); while (cursor.moveNext());
    return list;
  }

  public void addColumn(QualifiedIdentifier indexTable, String indexName, ColumnDef columnDef) throws
      DatabaseException
  {
    // Schema changes leave the cached ObservedTable as it is, and it keeps reading columns and
    // format from the TableMetadata it wrapped at open time.
    delegate.addColumn(indexTable, indexName, columnDef);
  }

  public void alterColumn(QualifiedIdentifier indexTable, String indexName, ColumnDef columnDef) throws
      DatabaseException
  {
    delegate.alterColumn(indexTable, indexName, columnDef);
  }

  public void dropColumn(QualifiedIdentifier indexTable, String indexName) throws DatabaseException
  {
    delegate.dropColumn(indexTable, indexName);
  }

  public void dropIndex(QualifiedIdentifier indexTable, String newIndexName) throws DatabaseException
  {
    delegate.dropIndex(indexTable, newIndexName);
  }

  public Transaction getPrimaryStoreInfo() throws DatabaseException
  {
    return delegate.getPrimaryStoreInfo();
  }

  /**
   * Not supported.
   *
   * @param indexName QualifiedIdentifier
   * @return DataStoreHandle
   * @throws DatabaseException
   */
  public DataStoreHandle getSystemTable2(QualifiedIdentifier indexName) throws DatabaseException
  {
    throw new UnsupportedOperationException("Method getSystemTable() not yet implemented.");
  }

  /**
   * Removes the table from the cache, then from the delegate.
   *
   * @param tableNameobjs QualifiedIdentifier
   * @throws DatabaseException
   */
  public void drop(QualifiedIdentifier tableNameobjs) throws DatabaseException
  {
    // Unlike purge, the entry is removed before the delegate call, so it is gone even if the
    // delegate drop throws.
    tableCache.removeKey(tableNameobjs.getIdentifier());
    delegate.drop(tableNameobjs);
  }

  public void updateCell(QualifiedIdentifier indexTable, Object structure, DataTypeInfo columnInfos,
                Object constraintInfo) throws DatabaseException
  {
    delegate.updateCell(indexTable, structure, columnInfos, constraintInfo);
  }

  public Transaction getSecondaryStoreInfo() throws DatabaseException
  {
    return delegate.getSecondaryStoreInfo();
  }
}
