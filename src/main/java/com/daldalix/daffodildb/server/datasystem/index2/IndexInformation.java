package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The description of a stored index: its table, name and companion table, the root and record
 * counters read from its INDEX_INFO row, and its columns. Each column row is {name, Boolean
 * ascending, Integer position of the column in the row}.
 */
public class IndexInformation implements ColumnDef {

  public QualifiedIdentifier tableName;
  public String indexName;
  public QualifiedIdentifier indexTable;
  public int numberOfRecords;
  public long rootAddress;
  public int rootClusterSize;
  public int rootRecordNumber;
  /**
   * TableDirectory always passes true; nothing reads it.
   */
  public boolean flag;
  public Object[][] columns;

  public IndexInformation(QualifiedIdentifier tableName, String indexName,
                          QualifiedIdentifier indexTable, int numberOfRecords, long rootAddress,
                          int rootClusterSize, int rootRecordNumber, boolean flag,
                          Object[][] columns) {
    this.tableName = tableName;
    this.indexName = indexName;
    this.indexTable = indexTable;
    this.numberOfRecords = numberOfRecords;
    this.rootAddress = rootAddress;
    this.rootClusterSize = rootClusterSize;
    this.rootRecordNumber = rootRecordNumber;
    this.flag = flag;
    this.columns = columns;
  }

  public String[] getColumnNames() throws DatabaseException {
    String[] names = new String[columns.length];
    for (int i = 0; i < columns.length; i++)
      names[i] = (String) columns[i][0];
    return names;
  }

  public boolean[] getOrder() throws DatabaseException {
    boolean[] ascending = new boolean[columns.length];
    for (int i = 0; i < columns.length; i++)
      ascending[i] = ((Boolean) columns[i][1]).booleanValue();
    return ascending;
  }

  public boolean[] getAscendingFlags() throws DatabaseException {
    return getOrder();
  }

  public int[] getKeyInfo() throws DatabaseException {
    int[] indexes = new int[columns.length];
    for (int i = 0; i < columns.length; i++)
      indexes[i] = ((Integer) columns[i][2]).intValue();
    return indexes;
  }

  public int[] getColumnIndexes() throws DatabaseException {
    return getKeyInfo();
  }
}
