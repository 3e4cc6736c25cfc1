/*
 * Exposes a matrix of values together with the input and output ColumnName arrays, and fills a
 * result from a TableChangeSet for a given Operation. Every call may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.rowdata.TableChangeSet;
import com.daldalix.daffodildb.server.variable.Operation;

public interface ResultFiller {
  /**
   * The two-dimensional Object array allows rows of unequal length and does not check element
   * types.
   */
  public Object[][] getValueMatrix() throws DatabaseException;

  public ColumnName[] getInputColumns() throws DatabaseException;

  public ColumnName[] getOutputParams() throws DatabaseException;

  public void fillResult(TableChangeSet changeSet, Operation op) throws DatabaseException;
}
