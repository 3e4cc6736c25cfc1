package com.daldalix.daffodildb.server.sql99.request;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.expressions.Column;

/**
 * A request to run a statement with values for its parameters.
 */
public interface ParameterizedRequest extends ExecutionRequest {
  Column[] getParameterColumns() throws DatabaseException;

  Object[] getParameterValues() throws DatabaseException;
}
