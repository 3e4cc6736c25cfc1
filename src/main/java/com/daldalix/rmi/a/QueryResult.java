package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.sql99.query.columns.ColumnDescriptor;

import java.io.Serializable;

/**
 * All the rows of a result with its columns, sent in one reply (RemoteResultSet.getSessionInfo).
 */
public class QueryResult implements Serializable {
  private Object[][] rows;
  private ColumnInfo[] columns;

  public QueryResult(Object[][] rows, ColumnInfo[] columns) {
    this.rows = rows;
    this.columns = columns;
  }

  public Object[][] getRows() {
    return rows;
  }

  public ColumnDescriptor[] getColumns() {
    return columns;
  }
}
