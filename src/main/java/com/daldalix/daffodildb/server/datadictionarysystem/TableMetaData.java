package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;

/**
 * The key description of an index (BTree.setDescriptor): the names of its columns, their
 * positions in the key and whether each is ascending. The other arguments describe where a stored
 * index lives (table, index name and table, root, counts, flags); a tree kept in memory gives
 * none (nulls, -1 and 0).
 */
public class TableMetaData implements ColumnDef {
  private String[] columnNames;
  private int[] columnIndexes;
  private boolean[] order;

  public TableMetaData(Object table, Object indexName, Object indexTable, String[] columnNames,
                       int[] columnIndexes, boolean[] order, long rootAddress, int rootClusterSize,
                       int rootRecordNumber, int numberOfRecords, boolean flag, boolean unique) {
    this.columnNames = columnNames;
    this.columnIndexes = columnIndexes;
    this.order = order;
  }

  public String[] getColumnNames() {
    return columnNames;
  }

  public boolean[] getOrder() {
    return order;
  }

  public boolean[] getAscendingFlags() {
    return order;
  }

  /** The key's columns in order (0, 1, ...) when no positions were given. */
  public int[] getKeyInfo() {
    if (columnIndexes != null)
      return columnIndexes;
    int[] indexes = new int[columnNames.length];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
    return indexes;
  }

  public int[] getColumnIndexes() {
    return getKeyInfo();
  }
}
