package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

/**
 * A count kept as the one long column of the one row of a table (COUNTER_INFO); 0 while the
 * table has no row.
 */
public class RowCounter {

  private DataStoreHandle table;

  public RowCounter(DataStoreHandle table) {
    this.table = table;
  }

  public long getCount(Transaction tx) throws DatabaseException {
    PageStore row = (PageStore) ( (DataSource) table).getCursor();
    return row.first() ? ByteCodec.getLong(row.getColumn(0), 0) : 0;
  }

  public void setCount(Transaction tx, Long count) throws DatabaseException {
    PageStore row = (PageStore) ( (DataSource) table).getCursor();
    byte[][] value = {ByteCodec.longToBytes(count.longValue())};
    if (row.first()) {
      row.update(tx, new int[] {0}, value);
    }
    else {
      row.insert(tx, value);
    }
  }
}
