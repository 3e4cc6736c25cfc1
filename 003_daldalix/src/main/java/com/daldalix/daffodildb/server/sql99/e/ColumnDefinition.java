package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;

/**
 * A column as a statement defines it: its name, and, once initialized for a request, its type
 * code and size.
 */
public interface ColumnDefinition {

  String getColumnName() throws DatabaseException;

  void initialize(ExecutionRequest executionRequest) throws DatabaseException;

  int getDataType() throws DatabaseException;

  int getSize() throws DatabaseException;
}
