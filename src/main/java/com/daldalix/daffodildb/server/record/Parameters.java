package com.daldalix.daffodildb.server.record;

/**
 * The rows a row statement changed: for each, the row before (null for an insert) and after (null
 * for a delete), full rows with the system columns first. The result of the statement and the
 * values of its last new row are the ResultInfo.
 */
public interface Parameters {

  ResultInfo getResultInfo();

  /** The values of the last new row, read by column position. */
  ResultInfo getParameterBuffer();

  int getRowCount();

  Object[] getOldRow(int row);

  Object[] getNewRow(int row);
}
