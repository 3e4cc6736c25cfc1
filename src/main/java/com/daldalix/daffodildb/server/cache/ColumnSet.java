package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.common.exception.DatabaseException;

/**
 * The columns of a stored table, each by its position: size, type code, whether its size is
 * fixed and its Column reader, with the row buffer TableStore.register takes.
 */
public interface ColumnSet extends IndexMetadata {

  int getColumnSize(int column) throws DatabaseException;

  int getColumnType(int column) throws DatabaseException;

  boolean isFixedSize(int column) throws DatabaseException;

  Column getColumn(int column) throws DatabaseException;

  Object getRowBuffer() throws DatabaseException;
}
