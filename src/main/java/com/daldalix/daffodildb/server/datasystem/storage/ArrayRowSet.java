package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * Rows held in an array: the column-detail rows of a table layout (SystemTableDefinitions,
 * RowLayout.createEmptyRow) that TableDirectory writes into the catalog. setColumnDetails,
 * setRows and setData are the three names its callers use for the same setter.
 */
public class ArrayRowSet {

  private Object[][] rows;

  public ArrayRowSet() {
  }

  public void setColumnDetails(Object[][] rows) {
    this.rows = rows;
  }

  public void setRows(Object[][] rows) {
    this.rows = rows;
  }

  public void setData(Object[][] rows) {
    this.rows = rows;
  }

  public Object[][] getRows() {
    return rows;
  }
}
