package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Names the column a single-cell update addresses (DataSystemSchemaEditor.updateCell).
 */
public interface DataTypeInfo {

  /** The position of the column in the row. */
  int getColumnIndex() throws DatabaseException;
}
