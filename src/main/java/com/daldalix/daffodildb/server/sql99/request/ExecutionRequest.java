package com.daldalix.daffodildb.server.sql99.request;

import com.daldalix.common.exception.DatabaseException;

/**
 * One execution of a statement: the rows of parameter values it runs with.
 */
public interface ExecutionRequest {

  Object[][] getRows() throws DatabaseException;
}
