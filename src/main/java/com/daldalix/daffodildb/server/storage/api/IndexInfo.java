package com.daldalix.daffodildb.server.storage.api;

import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.types.datatype.DataType;
import com.daldalix.common.exception.DatabaseException;

/**
 * One index of a table (also called its table handle): cursors over all of it or a range, its
 * metadata and its entry count.
 */
public interface IndexInfo {

  RowIterator newCursor() throws DatabaseException;

  RowIterator getRange(int length) throws DatabaseException;

  IndexMetadata getDescriptor() throws DatabaseException;

  /** The same as getDescriptor. */
  IndexMetadata getMetadata() throws DatabaseException;

  ColumnInfo[] getColumns() throws DatabaseException;

  int count() throws DatabaseException;

  DataType[] getTypes() throws DatabaseException;

  DataStore getStatistics() throws DatabaseException;
}
