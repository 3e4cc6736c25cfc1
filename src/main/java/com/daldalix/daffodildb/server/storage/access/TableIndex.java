package com.daldalix.daffodildb.server.storage.access;

import com.daldalix.daffodildb.server.cache.PersistentIndex;
import com.daldalix.daffodildb.server.cache.QueryCursor;
import com.daldalix.daffodildb.server.cache.TableStore;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * A table of a data file: its name, the first cluster of its record chain, the row buffer it was
 * registered with and, when it has one, the B-tree (IndexTable) over its key columns whose values
 * are the record positions. Each getCursor call gives a new QueryCursor.
 */
public class TableIndex implements PersistentIndex {
  private TableStore store;
  private QualifiedIdentifier name;
  private int firstCluster;
  private RowBuffer rowBuffer;
  private IndexTable indexTable;

  public TableIndex(TableStore store, QualifiedIdentifier name, int firstCluster, RowBuffer rowBuffer) {
    this.store = store;
    this.name = name;
    this.firstCluster = firstCluster;
    this.rowBuffer = rowBuffer;
  }

  public Object getCursor() throws DatabaseException {
    return new QueryCursor(store, this);
  }

  public QualifiedIdentifier getName() {
    return name;
  }

  public int getFirstCluster() {
    return firstCluster;
  }

  public RowBuffer getRowBuffer() {
    return rowBuffer;
  }

  public com.daldalix.daffodildb.server.storage.api.IndexMetadata getMetadata() {
    return rowBuffer == null ? null : rowBuffer.getMetadata();
  }

  public IndexTable getIndexTable() {
    return indexTable;
  }

  public void setIndexTable(IndexTable indexTable) {
    this.indexTable = indexTable;
  }
}
