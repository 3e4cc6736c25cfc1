package com.daldalix.daffodildb.server.datadictionarysystem.information;

/**
 * The indexes of a table as a client sees them (INDEX_COLUMNS): each with its columns in key
 * order.
 */
public class IndexInformation implements _IndexInformation {
  private String[] names;
  private String[][] columns;

  public IndexInformation(String[] names, String[][] columns) {
    this.names = names;
    this.columns = columns;
  }

  public String[] getIndexNames() {
    return names;
  }

  public String[] getColumns(int index) {
    return columns[index];
  }
}
