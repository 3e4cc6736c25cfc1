package com.daldalix.daffodildb.server.sql.query.rowdata;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.EventMapping;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * The rows of a plan of the join layer (QueryOperations): its columns, its data (slot 0 the int[]
 * of its column indexes), the tables it holds, the values of a column on its current row and the
 * row mappings it collects.
 */
public interface RowIterator {
  Column[] getColumns() throws DatabaseException;

  Object[] getData() throws DatabaseException;

  /** Whether the key (a table of the join) is one of its own. */
  boolean contains(Object key) throws DatabaseException;

  /** Its row mappings; reset starts them anew. */
  EventMapping getMapping(boolean reset) throws DatabaseException;

  /** The column's value on the current row; DatabaseException when the column is not its own. */
  Object getValue(ColumnReference column) throws DatabaseException;

  /** Adds rows, each {table, value}. */
  void insertRows(Object[][] rows) throws DatabaseException;

  ColumnProvider getCostInfo() throws DatabaseException;
}
