package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * The column types a SortedCursor orders by, read through the session of the database.
 */
public class ColumnType {

  private DatabaseSession session;

  public ColumnType(DatabaseSession session) {
    this.session = session;
  }
}
