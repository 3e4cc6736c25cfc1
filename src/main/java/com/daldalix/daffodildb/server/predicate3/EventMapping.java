package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.exception.DatabaseException;

/**
 * What a row iterator opens as its cursor (CursorSource.openCursor) and a plan's row mappings
 * (RowIterator.getMapping): its rows, each {table(s), value}, and the rows added since.
 */
public interface EventMapping {
  Object[][] getRows() throws DatabaseException;

  void setRows(Object[][] rows) throws DatabaseException;

  void addRows(Object[][] rows) throws DatabaseException;

  Object[][] getAddedRows() throws DatabaseException;

  void setAddedRows(Object[][] rows) throws DatabaseException;
}
