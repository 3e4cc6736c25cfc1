package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;

/**
 * A column as a statement defines it: its name, and, once initialized for a request or resolved
 * against its table, its type code and size.
 */
public interface ColumnDefinition {

  String getColumnName() throws DatabaseException;

  void initialize(ExecutionRequest executionRequest) throws DatabaseException;

  int getDataType() throws DatabaseException;

  int getSize() throws DatabaseException;

  /*
   * Set when the column is resolved against its table; a definition whose type and size come
   * from elsewhere (initialize) keeps them and ignores these.
   */

  /** Marks the column as one a condition reads. */
  default void setConditionColumn(boolean conditionColumn) throws DatabaseException {
  }

  default void setDataType(int dataType) throws DatabaseException {
  }

  default void setSize(int size) throws DatabaseException {
  }

  /** Works out what depends on the type and size set. */
  default void updateTypeInfo() throws DatabaseException {
  }

  /** What the column is resolved to (the table of a column reference), null while unresolved. */
  default Object getColumnInfo() throws DatabaseException {
    return null;
  }
}
