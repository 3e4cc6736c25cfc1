package com.daldalix.daffodildb.server.sql.column;

import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * A column of an index, as MetaDataIterator.getIndexDetails lists them, or of a function's input
 * (QueryOperations.toColumnDescriptors): its description and default value.
 */
public interface Column {
  ColumnDescriptor getDescriptor();

  void setDefaultValue(Object value);
}
