package com.daldalix.common.core;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * Gives the columns a row source delivers: their descriptors and, position by position, whether
 * each may hold null (RowIterator.getCostInfo, QueryOperations.unionOf).
 */
public interface ColumnProvider {
  boolean[] getNullabilities() throws DatabaseException;

  ColumnDescriptor[] getColumnDescriptors() throws DatabaseException;
}
